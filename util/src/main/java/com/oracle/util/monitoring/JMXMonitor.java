/*
 * Exposes its Monitor superclass to JMX as a dynamic MBean and sends its events as JMX
 * notifications. Counters from the inherited counters collection appear as read-only long
 * attributes beside one attribute for unimplemented conditions, and invoke maps operation names
 * onto Monitor methods for watch groups and counters. Each send method builds a Notification and
 * passes it to one shared broadcaster, which also holds the listeners added here. The attribute,
 * operation, registration and send methods synchronize on this object.
 */
package com.oracle.util.monitoring;

import java.lang.management.ManagementFactory;
import java.util.Iterator;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.Notification;
import javax.management.NotificationBroadcaster;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.ReflectionException;

/** Concrete subclass that provides event source and JMX management
 */
class JMXMonitor extends Monitor implements DynamicMBean, NotificationBroadcaster {

	/**
	 * Built with the default constructor, so listeners run in the sending thread, here while this
	 * object's lock is held.
	 */
	private NotificationBroadcasterSupport broadcaster = new NotificationBroadcasterSupport();
	/**
	 * getAttribute checks counters first, so a counter with this name would hide this attribute.
	 */
	static String unimplementedConditionsAttributeName = "unimplementedConditions";

	public NotificationBroadcasterSupport getNotificationSource() { return broadcaster; }

	/**
	 * Sends only when notificationsEnabled is set and the watch group is active, otherwise drops
	 * the event. The notification has no message text, and its timestamp is the time of sending.
	 */
	protected synchronized void sendNotification(String watchGroup, long sequenceNumber, String notificationType, Object data, long primaryKey) {
		if (notificationsEnabled && isWatchGroupActive(watchGroup)) {
			Notification n = new Notification(notificationType, this, sequenceNumber, System.currentTimeMillis());
			n.setUserData(NotificationPayload.CreatePayload(data,primaryKey));
			broadcaster.sendNotification(n);
		}
	}

	/**
	 * Like the first overload, except that the identifier also becomes the notification's message
	 * text.
	 */
	protected synchronized void sendNotification(String watchGroup, long sequenceNumber, String notificationType, Object data, long foreignKey, String identifier, long durationMillis) {
		if (notificationsEnabled && isWatchGroupActive(watchGroup)) {
			Notification n = new Notification(notificationType, this, sequenceNumber, System.currentTimeMillis(),identifier);
			n.setUserData(NotificationPayload.CreatePayload(data,foreignKey,identifier,durationMillis));
			broadcaster.sendNotification(n);
		}
	}

	protected synchronized void sendNotification(String watchGroup, long sequenceNumber, String notificationType, Object data, long foreignKey, String identifier) {
		if (notificationsEnabled && isWatchGroupActive(watchGroup)) {
			Notification n = new Notification(notificationType, this, sequenceNumber, System.currentTimeMillis(),identifier);
			n.setUserData(NotificationPayload.CreatePayload(data,foreignKey,identifier));
			broadcaster.sendNotification(n);
		}
	}

    /**
     * Alerts ignore watch groups. INCREASED_PAST selects the increase wording and any other
     * changeType the decrease wording, followed by the description, or nothing if it is null;
     * changeType 1 with "heap high" gives "Value increased past threshold: heap high".
     */
    protected synchronized void sendAlert(long sequenceNumber, String notificationType, int changeType,String counterName,String description) {
		if (notificationsEnabled) {
			String text = (changeType==Condition.INCREASED_PAST?"Value increased past threshold: ":"Value decreased past threshold: ") + (description==null?"":description);
	        Notification n = new Notification(notificationType, this, sequenceNumber, System.currentTimeMillis(),text);
			broadcaster.sendNotification(n);
		}
    }

	// =========== DynamicMBean implementation ==================================================================
	@Override
	public synchronized Object getAttribute(String name) throws AttributeNotFoundException, MBeanException, ReflectionException {
		// A name with no counter or a null value falls through to the special attribute, then to
		// AttributeNotFoundException.
		Object value = counters.get(name);

		if (null != value) {
			return value;
		}

		if (unimplementedConditionsAttributeName.equals(name)) {
			return getUnimplementedConditions();
		}

		throw new AttributeNotFoundException(name);
	}

	@Override
	public synchronized void setAttribute(Attribute attribute) throws AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {
		throw new MBeanException(null,"No writeable attributes");
	}

	@Override
	public synchronized AttributeList getAttributes(String[] names) {
		// Unknown names are skipped without error, so for names hits and nope, with only hits
		// counted, the list holds one Attribute.
		AttributeList list = new AttributeList();
		for (int i = 0; i < names.length; i++) {
			try {
				Object value = getAttribute(names[i]);
				assert value != null;
				list.add(new Attribute(names[i], value));
			} catch (AttributeNotFoundException e) {

			} catch (MBeanException e) {
				assert false;
			} catch (ReflectionException e) {
				assert false;
			}
		}
		return list;
	}

	@Override
	public synchronized AttributeList setAttributes(AttributeList attributeList) {
		AttributeList list = new AttributeList();

		return list;
	}

	@Override
	public synchronized Object invoke(String operationName, Object[] params, String[] signature) throws MBeanException, ReflectionException {
		// Names are compared ignoring case. Single-argument operations read params[0], so params
		// needs at least one element; a null element becomes a null name. Void operations and
		// unknown names end at the final return null.
		if (operationName.equalsIgnoreCase("getWatchGroups")) {
			return getWatchGroups();
		}
		if (operationName.equalsIgnoreCase("activateWatchGroup")) {
			activateWatchGroup(params[0]==null?null:params[0].toString());
		}
		if (operationName.equalsIgnoreCase("deactivateWatchGroup")) {
			deactivateWatchGroup(params[0]==null?null:params[0].toString());
		}
		if (operationName.equalsIgnoreCase("isWatchGroupActive")) {
			return isWatchGroupActive(params[0]==null?null:params[0].toString())?Boolean.TRUE:Boolean.FALSE;
		}
		if (operationName.equalsIgnoreCase("getCounters")) {
			return getCounters();
		}
		if (operationName.equalsIgnoreCase("getCounterValue")) {
			return new Long(getCounter(params[0]==null?null:params[0].toString()));
		}
		if (operationName.equalsIgnoreCase("resetCounter")) {
			resetCounter(params[0]==null?null:params[0].toString());
		}
		// Both steps drop their own JMX exceptions, so a failed step goes unreported.
		if (operationName.equalsIgnoreCase("reRegister")) {
			unregister();
			register();
		}
		return null;
	}

	private MBeanAttributeInfo[] getCurrentListOfAttributes() {
		// Index 0 is always the unimplemented conditions attribute, and the counters follow in
		// key-set order, so counters hits and misses give three entries. Every counter key must be
		// a String, or the cast throws ClassCastException.
		MBeanAttributeInfo[] attributes = new MBeanAttributeInfo[counters.size() + 1];
		int index = 0;
		attributes[index++] = new MBeanAttributeInfo(unimplementedConditionsAttributeName, "String[]",
				"Conditions which have been set to watch a counter that does not exist, and so will never fire",
				true,   // isReadable
				false,  // isWritable
				false); // isIs
		Iterator keyIter = counters.keySet().iterator();
		while(keyIter.hasNext()) {
			Object name = keyIter.next();
			String description = "";
			attributes[index++] = new MBeanAttributeInfo((String)name, "long",  description, true, false, false);
		}
		return attributes;
	}

	@Override
	public synchronized MBeanInfo getMBeanInfo() {
		// Rebuilt on each call, so the attributes match the counters present at that moment. If
		// either reflective lookup below fails, the exception is caught and null is returned.
		MBeanInfo mBeanInfo = null;
		try {
			Class monitorClass = Monitor.class;

			MBeanAttributeInfo[] attributes = getCurrentListOfAttributes();

			MBeanConstructorInfo[] constructors = new MBeanConstructorInfo[0];
			MBeanParameterInfo[] watchGroupArgs = new MBeanParameterInfo[] {
					new MBeanParameterInfo("watchGroupName","java.lang.String","")
			};
			MBeanParameterInfo[] counterArgs = new MBeanParameterInfo[] {
					new MBeanParameterInfo("counterName","java.lang.String","")
			};

			MBeanOperationInfo[] operations = new MBeanOperationInfo[]{
					new MBeanOperationInfo("Get available watch groups", monitorClass.getMethod("getWatchGroups")),
					new MBeanOperationInfo("activateWatchGroup", "Activate watch group", watchGroupArgs, "void", MBeanOperationInfo.ACTION),
					new MBeanOperationInfo("deactivateWatchGroup", "Deactivate watch group", watchGroupArgs, "void", MBeanOperationInfo.ACTION),
					new MBeanOperationInfo("isWatchGroupActive", "Query if watch group is active", watchGroupArgs, "boolean", MBeanOperationInfo.INFO),
					new MBeanOperationInfo("Get list of counters", monitorClass.getMethod("getCounters")),
					new MBeanOperationInfo("resetCounter", "Reset counter", counterArgs, "void", MBeanOperationInfo.ACTION),
					new MBeanOperationInfo("reRegister", "Re-register monitor", null, "void", MBeanOperationInfo.ACTION)
			};
			MBeanNotificationInfo[] notifications = new MBeanNotificationInfo[]{
					new MBeanNotificationInfo(NotificationPayload.NOTIFICATION_TYPES,"javax.management.Notification","Sent when an event occurs if watch group is active")
			};
			mBeanInfo = new MBeanInfo("Monitor",
					"Event manager and statistics monitor",
					attributes,
					constructors,
					operations,
					notifications);
		} catch (Exception e) {
		}
		return mBeanInfo;
	}

	/**
	 * Uses a fixed name, so only one monitor can be registered at a time; a second registration
	 * returns normally and leaves the first in place.
	 */
	public synchronized void register() {
		try {
			MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
			mbs.registerMBean(this, new ObjectName("com.oracle.util.monitoring:type=" + "Monitor"));
		} catch (final NotCompliantMBeanException e) {
		} catch (final MBeanRegistrationException e) {
		} catch (InstanceAlreadyExistsException e) {
		} catch (MalformedObjectNameException e) {
		}
	}

	/**
	 * Removes whichever MBean holds the fixed name, and ignores the case where none is registered.
	 */
	public synchronized void unregister() {
		try {
			MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
			mbs.unregisterMBean(new ObjectName("com.oracle.util.monitoring:type=" + "Monitor"));
		} catch (InstanceNotFoundException e) {
		} catch (MBeanRegistrationException e) {
		} catch (MalformedObjectNameException e) {
		}
	}

	// ========== NotificationBroadcaster implementation =========================================================

	@Override
	public void addNotificationListener(NotificationListener notificationListener, NotificationFilter notificationFilter, Object handback) throws IllegalArgumentException {
		// Not synchronized; listeners go straight to the broadcaster used by every send method.
		broadcaster.addNotificationListener(notificationListener,notificationFilter,handback);
	}

	@Override
	public void removeNotificationListener(NotificationListener notificationListener) throws ListenerNotFoundException {
		broadcaster.removeNotificationListener(notificationListener);
	}

	@Override
	public MBeanNotificationInfo[] getNotificationInfo() {
		return broadcaster.getNotificationInfo();
	}

}
