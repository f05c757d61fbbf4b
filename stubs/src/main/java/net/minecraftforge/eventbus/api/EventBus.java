// Stand-in (stubs/) of Forge's event bus: post calls each @SubscribeEvent method of the registered objects whose
// parameter takes the event.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    private final List<Object> targets = new CopyOnWriteArrayList<>();

    public void register(Object target) {
        targets.add(target);
    }

    public void post(Event event) throws ReflectiveOperationException {
        for (Object target : targets) {
            for (Method method : target.getClass().getMethods()) {
                if (method.isAnnotationPresent(SubscribeEvent.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) method.invoke(target, event);
            }
        }
    }
}
