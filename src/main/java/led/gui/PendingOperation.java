/*
 * Pairs an operation kind with its string argument, and both fields are public and mutable.
 */
package led.gui;

class PendingOperation {
	  public AnimationKind kind;
	  public String argument;
}
