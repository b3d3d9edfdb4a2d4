package com.oracle.util.plugins.events;

import com.oracle.util.monitoring.Reporting;
import com.oracle.util.plugins.events.handlers.EventHandler;
import com.oracle.util.reflection.ClassWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps three maps: event class to handler-interface wrapper, handler interface to event class,
 * and event class to the list of handler instances. All lookups use the exact event class, so a
 * subclass of a registered event does not reach the parent's handlers.
 */
public final class EventDispatcher {
    private static final String HANDLE_METHOD = "handleEvent";

    /**
     * The registry map: List of registered handlers against the event class
     * they are registered for.
     */
    private Map handlerRegistry = null;

    /** Registered handler interface types against their corresponding event. */
    private Map eventToHandlerInterface = null;

    /** Registered event types against their corresponding handler interface. */
    private Map handlerToEventInterface = null;

    public EventDispatcher() {
        this(new HashMap());
    }

    public EventDispatcher(Map eventsAndHandlers) {
        // Keys must be event classes and values handler interfaces. Each pair is checked below, so
        // one invalid pair makes the constructor throw.
        int size = eventsAndHandlers.size() > 0 ? eventsAndHandlers.size() : 5;
        eventToHandlerInterface = new HashMap(size);
        handlerToEventInterface = new HashMap(size);
        Iterator keyIter = eventsAndHandlers.keySet().iterator();
        while(keyIter.hasNext()) {
            Class cls = (Class) keyIter.next();
            registerEventAgainstHandler(cls, (Class)eventsAndHandlers.get(cls));
        }
        handlerRegistry = new HashMap(size);
    }

    public void registerEventAgainstHandler(Class eventClass,
            Class handlerClass) {
        //Reflection helpers.
        ClassWrapper eventClsWrapper = new ClassWrapper(eventClass);
        ClassWrapper handlerClsWrapper = new ClassWrapper(handlerClass);

        // The event type is checked first, then the handler type, then that the handler has void
        // handleEvent(Object, eventClass).
        if(!Event.class.isAssignableFrom(eventClass)) {
            StringBuilder error = new StringBuilder();
            error.append(
                    "Expected concrete subclass of Event- ensure ");
            error.append(eventClsWrapper.getCanonicalName());
            error.append(" is descendant class of Event.");
            throw new IllegalArgumentException(error.toString());
        }
        if(!EventHandler.class.isAssignableFrom(handlerClass)) {
            StringBuilder error = new StringBuilder();
            error.append(
                    "Expected concrete implementation class of EventHandler- ensure ");
            error.append(handlerClsWrapper.getCanonicalName());
            error.append(" is concrete implementation class of EventHandler.");
            throw new IllegalArgumentException(error.toString());
        }
        if(!handlerClsWrapper.hasMethod(HANDLE_METHOD,
                ClassWrapper.getVoidType(),
                new Class[] { Object.class, eventClass }, true)) {
            StringBuilder error = new StringBuilder();
            error.append("Event handler interface \"");
            error.append(handlerClsWrapper.getCanonicalName());
            error.append(
            "\" must implement method \" void ");
            error.append(HANDLE_METHOD);
            error.append("(Object sender, ");
            error.append(eventClsWrapper.getCanonicalName());
            error.append(" event)\"");
            throw new IllegalArgumentException(error.toString());
        }
        // Registering the same event class again replaces its handler interface. A handler
        // interface keeps only the event it was last registered for.
        eventToHandlerInterface.put(eventClass, handlerClsWrapper);
        handlerToEventInterface.put(handlerClass, eventClass);
    }

    /**
     * Elements that are not EventHandlers are skipped. A null element throws on getClass. A
     * handler with no registered event throws, and the rest of the collection is not processed.
     */
    public void registerHandler(Collection plugins) {
        //Iterate through given plugin instances.
        Iterator handlerIter = plugins.iterator();
        while(handlerIter.hasNext()) {
            Object handler = handlerIter.next();
            if(EventHandler.class.isAssignableFrom(handler.getClass())) {
                registerHandler((EventHandler)handler);
            }
        }
    }

    /**
     * A handler implementing several registered interfaces is added under each of their events.
     */
    public void registerHandler(EventHandler handler) {
        //Register against every event whose handler interface this handler implements.
        boolean found = false;
        Iterator keyIter = handlerToEventInterface.keySet().iterator();
        while(keyIter.hasNext()) {
            Class cls = (Class)keyIter.next();
            if(cls.isAssignableFrom(handler.getClass())) {
                found = true;
                registerHandler(
                 (Class)handlerToEventInterface.get(cls), handler);
            }
        }
        if(!found) {
            throw new IllegalArgumentException(
                    "There is no registered event for this handler");
        }
    }

    /**
     * Register the handler for the given event class.
     * @param eventClass The event to register.
     * @param handler The event handler implementation registered for that event.
     */
    public void registerHandler(Class eventClass, EventHandler handler) {
        //Validate that the handler implements the registered handler interface.
        //We throw on null handler.
        if(!Event.class.isAssignableFrom(eventClass)) {
            throw new IllegalArgumentException("The given "
                    + eventClass.toString()
                    + " is not an event class.");
        }
        // eventClass must already have been passed to registerEventAgainstHandler, or get returns
        // null here.
        if(((ClassWrapper) eventToHandlerInterface.get(eventClass))
                .isAssignableFrom(handler.getClass())) {
            //Valid - add to the mapping.
            if(this.handlerRegistry.containsKey(eventClass)) {
                //Extract existing handler list for that event.
                ArrayList handlers = (ArrayList)handlerRegistry.get(eventClass);
                // Equal handlers are added once, so a handler runs once per fired event.
                if(!handlers.contains(handler)) {
                    handlers.add(handler);
                    this.handlerRegistry.put(eventClass, handlers);
                }
            } else {
                //Create list to hold handler && register against event.
                ArrayList handlers = new ArrayList();
                handlers.add(handler);
                this.handlerRegistry.put(eventClass, handlers);
            }
        } else {
            throw new IllegalArgumentException(
             "Could not register given event handler - does not implement the "
             + "registered event handler interface.");
        }
    }

    /** Removes a single handler from those registered for the given event. */
    public void deregisterHandler(Class eventClass, EventHandler handler) {
        if(handler != null
                && handlerRegistry.containsKey(eventClass)) {
            //This event is registered with the registry.
            if(this.handlerRegistry.containsKey(eventClass)) {
                //Extract existing handler list for that event.
                ArrayList handlers = (ArrayList)handlerRegistry.get(eventClass);
                // Removes the first equal entry. An emptied list stays in the registry.
                if(handlers.contains(handler)) {
                    //Remove that single instance from the list.
                    handlers.remove(handler);
                }
            }
        }
    }

    /** Removes all handlers registered under the given key. */
    public void deregisterHandlers(Class handlerInterface) {
        // handlerRegistry is keyed by event class, so only an event class here clears anything.
        // The event-to-interface mapping is kept, so handlers can be registered again.
        if(handlerRegistry.containsKey(handlerInterface)) {
            handlerRegistry.remove(handlerInterface);
        }
    }

    private void registerEventOccurence(ClassWrapper w, Event event) {
        Reporting.INSTANCE.registerEventOccurence(
                    w.getCanonicalName(),
                    null,
                    w.getCanonicalName(),
                    event.toString(), /* details */
                    null);
    }

    /**
     * Invokes every handler registered for the class of the given event.
     * @param sender The object that raised the event.
     * @param event The event passed to each handler.
     */
    public void fireEvent(Object sender, Event event) {
        //To help with reporting.
        ClassWrapper w = new ClassWrapper(event.getClass());
        // The occurrence is reported before the lookup, so an unregistered event is still reported
        // before the exception below.
        registerEventOccurence(w, event);

        //Obtain the target interface, using the given event type, from
        //The event registry.
        Class eventClass = event.getClass();
        ClassWrapper handlerWrapper = (ClassWrapper)
                eventToHandlerInterface.get(eventClass);

        if(handlerWrapper == null) {
            throw new IllegalArgumentException("No handler registered for event: "
                    + event.getClass().toString());
        }

        //Iterate through the list of handlers for this event.
        ArrayList handlers= (ArrayList)handlerRegistry.get(eventClass);
        // A registered event with no handlers is a no-op.
        if(handlers != null) {
            Iterator handlerIter = handlers.iterator();
            // Handlers run in registration order over the live list. Registering or deregistering
            // for this event from inside a handler can raise ConcurrentModificationException.
            while(handlerIter.hasNext()) {
                Object handlerObject = handlerIter.next();
                handlerWrapper.invokeMethod(handlerObject,
                    HANDLE_METHOD, ClassWrapper.getVoidType(),
                    new Class[] { Object.class, event.getClass() },
                    new Object[] { sender, event }, true);
            }
        }
    }

}
