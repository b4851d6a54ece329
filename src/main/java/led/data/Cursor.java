/*
 * Wraps an iterator so the element taken by the last advance call stays readable through get, and
 * is null once the iterator is exhausted.
 */
package led.data;

import java.util.Iterator;

public class Cursor<E> {
	private Iterator<E> it;
	private E current = null;
	
	public Cursor(Iterator<E> it){this.it = it;}
	
	public  boolean advance(){
		boolean result = false;
		if(it.hasNext()){
			result = true;
			current = it.next();
		}
		else{
			current = null;
		}
		return result;
	}
	public E get(){return current;}
}
