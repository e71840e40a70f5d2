/*
 * Declares two callbacks, each receiving a pair of int values.
 */
package unnamed;

public interface IndexChangeListener
{
	public void onRangeChanged(int i, int j);
	
	public void onRangeCommitted(int i, int j);
}
