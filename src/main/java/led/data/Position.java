/*
 * Mutable line and column pair held in public fields.
 */
package led.data;

public class Position {
	public int line;
	public int column;
	
	public Position(int line, int column){
		this.line = line;
		this.column = column;
	}
}
