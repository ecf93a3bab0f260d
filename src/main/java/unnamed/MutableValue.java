/*
 * A value source whose value can also be replaced through setValue.
 */
package unnamed;

public interface MutableValue extends ValueSource {
	@Override
	Object getValue();
	
	void setValue(Object value);
}
