package led.gui;

/**
 * Base of the map view types: a view type with no defaults of its own beyond BaseGUI's.
 */
public abstract class BaseMapView extends BaseGUI {
}
