package app.mobile;

/**
 * What MainActivity holds as its mobile helper.
 */
public interface ContentListener {
}
