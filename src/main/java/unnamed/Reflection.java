package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Reflective delivery of bus messages to the public handler methods of a class.
 */
public final class Reflection {
    private Reflection() {
    }

    /**
     * Calls every handler whose message parameter accepts the message: handlers taking
     * (Envelope, message) get both, handlers taking (message) get only the message.
     */
    public static final class Invoker {
        public final Method[] handlers;

        public Invoker(Method[] handlers) {
            this.handlers = handlers;
        }

        public void invoke(Envelope envelope, Bus.Message message, Object target) {
            for (Method handler : handlers) {
                Class<?>[] params = handler.getParameterTypes();
                Class<?> messageType = params[params.length - 1];
                if (!messageType.isInstance(message)) {
                    continue;
                }
                try {
                    if (params.length == 2) {
                        handler.invoke(target, envelope, message);
                    } else {
                        handler.invoke(target, message);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                }
            }
        }
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * Collects the public methods of cls taking (Envelope, a Bus.Message type) or a single
         * Bus.Message type.
         */
        public static Invoker forClass(Class<?> cls) {
            List<Method> handlers = new ArrayList<Method>();
            for (Method method : cls.getMethods()) {
                Class<?>[] params = method.getParameterTypes();
                boolean withEnvelope = params.length == 2 && params[0] == Envelope.class
                        && Bus.Message.class.isAssignableFrom(params[1]);
                boolean messageOnly = params.length == 1 && Bus.Message.class.isAssignableFrom(params[0]);
                if (withEnvelope || messageOnly) {
                    handlers.add(method);
                }
            }
            return new Invoker(handlers.toArray(new Method[0]));
        }
    }
}
