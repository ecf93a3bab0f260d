/*
 * Throws a MidiException whose message is the given text followed directly by the number.
 */
package unnamed;

public final class ExceptionThrower {

	public static void throwFormatted(String s1, int i) throws MidiException {
		StringBuilder sb = new StringBuilder(s1);
		sb.append(i);
		throw new MidiException(sb.toString());
	}
	
}
