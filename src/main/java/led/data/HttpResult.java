/*
 * An immutable pair: both fields are final and set only by the constructor, and the caller picks
 * the type of each.
 */
package led.data;

/**
 * A response's content and its content type.
 */
public class HttpResult<A, B> {

	private final A content;

	private final B contentType;

	public HttpResult(A content, B contentType) {
		this.content = content;
		this.contentType = contentType;
	}

	public A getContent() {
		return content;
	}

	public B getContentType() {
		return contentType;
	}
}
