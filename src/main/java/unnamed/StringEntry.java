/*
 * A NamedValue whose stored value is read back as a String.
 */
package unnamed;

public class StringEntry extends NamedValue {
   public StringEntry(String name, String value) {
      super(name, value);
   }

   public String asString() {
      return (String)this.getValue();
   }
}
