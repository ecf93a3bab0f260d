/*
 * Forwards each dispatched envelope and message to one target object through an invoker built once
 * from the target's runtime class.
 */
package unnamed;

public class ObjectBinder implements Dispatcher {
    public final Object target;
    public final Reflection.Invoker invoker;

    public ObjectBinder(Object target) {
        this.target = target;
        invoker = Reflection.Factory.forClass(target.getClass());
    }

	@Override
    public void dispatch(Envelope envelope, Bus.Message message) {
        invoker.invoke(envelope, message, target);
    }
}
