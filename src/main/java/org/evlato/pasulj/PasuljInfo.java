package org.evlato.pasulj;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.ParameterDescriptor;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * This is a basis for generating BeanInfo for any Java class. The contructor is where it all
 * happens, so just override it in descendant classes.
 */
public abstract class PasuljInfo implements BeanInfo {

	/** Additional bean info, if any */
	protected BeanInfo[] additionalBeanInfo;
	/** Property descriptor */
	protected PropertyDescriptor[] propertyDescriptors;
	/** Methods descriptor */
	protected MethodDescriptor[] methodDescriptors;
	/** Event set descriptor */
	protected EventSetDescriptor[] eventSetDescriptors;

	/** Additional array */
	protected ArrayList<BeanInfo> additionalBeanInfoList;
	/** Property array */
	protected ArrayList<PropertyDescriptor> propertyDescriptorList;
	/** Methods descriptor array */
	protected ArrayList<MethodDescriptor> methodDescriptorList;
	/** Event set descriptor array */
	protected ArrayList<EventSetDescriptor> eventSetDescriptorList;

	/** Class */
	protected Class cls;

	/**
	 * Constructor
	 * @param cls class to introspect
	 */
	public PasuljInfo(final Class cls) {
		this.cls = cls;
		init();
	}

	/**
	 * This method invokes introspection of the class.
	 */
	public void init() {
		try {
			// The returned BeanInfo is not stored. An introspection failure is rethrown unchecked,
			// so construction fails.
			Introspector.getBeanInfo(cls, Introspector.IGNORE_ALL_BEANINFO);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns additional info about the bean
	 * @return additional info
	 */
	@Override
	public BeanInfo[] getAdditionalBeanInfo() {
		return additionalBeanInfo;
	}

	/**
	 * Bean descriptor with class
	 * @return bean descriptor
	 * @see BeanDescriptor
	 */
	@Override
	public BeanDescriptor getBeanDescriptor() {
		return new BeanDescriptor(cls);
	}

	/**
	 * Index to default event
	 * @return -1 by default
	 */
	@Override
	public int getDefaultEventIndex() {
		// -1 means no default event is given.
		return -1;
	}

	/**
	 * Index to default property
	 * @return -1 by default
	 */
	@Override
	public int getDefaultPropertyIndex() {
		return -1;
	}

	/**
	 * Returns array of PropertyDescriptor for the class
	 * @return PropertyDescriptor array
	 * @see PropertyDescriptor
	 */
	@Override
	public synchronized PropertyDescriptor[] getPropertyDescriptors() {
		// A later addProperty moves this array back into a list, so earlier entries are kept. If
		// nothing was ever added, both fields are null and null is returned, which BeanInfo treats
		// as a request for automatic introspection.
		if (propertyDescriptorList != null) {
			propertyDescriptors = new PropertyDescriptor[propertyDescriptorList.size()];
			propertyDescriptors = propertyDescriptorList.toArray(propertyDescriptors);
			propertyDescriptorList = null;
		}
		return propertyDescriptors;
	}

	/**
	 * Returns array of MethodDescriptor for the class
	 * @return MethodDescriptor array
	 * @see MethodDescriptor
	 */
	@Override
	public synchronized MethodDescriptor[] getMethodDescriptors() {
		// Returns null when no method was added, as for properties.
		if (methodDescriptorList != null) {
			methodDescriptors = new MethodDescriptor[methodDescriptorList.size()];
			methodDescriptors = methodDescriptorList.toArray(methodDescriptors);
			methodDescriptorList = null;
		}
		methodDescriptorList = null;
		return methodDescriptors;
	}

	/**
	 * Returns array of EventSetDescriptor for the class
	 * @return EventSetDescriptor array, empty if none were added
	 * @see EventSetDescriptor
	 */
	@Override
	public synchronized EventSetDescriptor[] getEventSetDescriptors() {
		if (eventSetDescriptorList != null) {
			eventSetDescriptors = new EventSetDescriptor[eventSetDescriptorList.size()];
			eventSetDescriptors = eventSetDescriptorList.toArray(eventSetDescriptors);
			eventSetDescriptorList = null;
		} else if (eventSetDescriptors == null) {
			// Unlike properties and methods, this returns an empty array instead of null, which
			// declares that the bean has no event sets.
			eventSetDescriptors = new EventSetDescriptor[0];
		}
		eventSetDescriptorList = null;
		return eventSetDescriptors;
	}

	/**
	 * Image for the icon
	 * @param iconKind kind of the icon
	 * @return null always
	 */
	@Override
	public Image getIcon(final int iconKind) {
		return null;
	}

	/**
	 * Converts ArrayList to its array counterpart
	 * @param list to convert
	 * @param array left out by callers, so the compiler passes an empty array of the element type
	 * @return array
	 */
	protected static <T> T[] convertArray(final ArrayList<T> list, final T...array) {
		// A null list gives null, not an empty array.
		if (list != null) {
			return list.toArray(array);
		}
		return null;
	}

	/**
	 * Converts array to ArrayList, if ArrayList doesn't exist.
	 * If ArrayList is not null, it returns that
	 * @param oldList list to be returned if it's not null
	 * @param array to be used to create list
	 * @return array list
	 */
	protected static <T> ArrayList<T> createArray(final ArrayList<T> oldList, final T[] array) {
		// An existing list is returned unchanged. Otherwise the list is seeded from the frozen
		// array, or left empty when that array is null.
		if (oldList == null) {
			ArrayList<T> newList = new ArrayList<T>();
			if (array != null) {
				newList.addAll(Arrays.asList(array));
			}
			return newList;
		}
		return oldList;
	}

	/**
	 * Adds new plain read-write property
	 * @param name name of the property, java bean style
	 * @param shortDescription short description
	 * @return PropertyDescriptor
	 * @see PropertyDescriptor
	 */
	protected synchronized PropertyDescriptor addProperty(final String name, final String shortDescription) {
		return addProperty(name, shortDescription, false, false);
	}

	/**
	 * Adds new plain read-write property
	 * @param name name of the property, java bean style
	 * @param shortDescription short description
	 * @param expert it is expert (advanced) use
	 * @param hidden hide it
	 * @return PropertyDescriptor
	 * @see PropertyDescriptor
	 */
	protected synchronized PropertyDescriptor addProperty(final String name, final String shortDescription, final boolean expert, final boolean hidden) {
		PropertyDescriptor pd;
		try {
			// This constructor needs both a getter and a setter, so read-only and write-only
			// properties fall through to the lookup below.
			pd = new PropertyDescriptor(name, cls);
		} catch (IntrospectionException e) {
			// The "is" prefix is tried only when no "get" method exists. For example, "name" gives
			// getName, then isName.
			String getter = "get"+capitalize(name);
			Method getterMethod = getMethod(getter);
			if (getterMethod == null) {
				getter = "is"+capitalize(name);
				getterMethod = getMethod(getter);
			}
			String setter = "set"+capitalize(name);
			Method setterMethod = null;
			if (getterMethod != null) {
				// The setter must take exactly the getter's return type. A setter of any other
				// type is not matched, and the property becomes read-only.
				setterMethod = getMethod(setter, getterMethod.getReturnType());
			} else {
				// Without a getter, the first public method with the setter's name is used. With
				// overloads, which one comes first is not defined by Class.getMethods.
				setterMethod = getFirstMethod(setter);
			}
			if (getterMethod == null && setterMethod == null) {
				throw new IllegalArgumentException("Unknown property with name "+name);
			}
			try {
				 pd = new PropertyDescriptor(name, getterMethod, setterMethod);
			} catch (IntrospectionException ex) {
				ex.printStackTrace();
				throw new RuntimeException(ex);
			}
		}
		pd.setShortDescription(shortDescription);
		pd.setExpert(expert);
		pd.setHidden(hidden);
		propertyDescriptorList = createArray(propertyDescriptorList, propertyDescriptors);
		// Nulling the array makes the next getPropertyDescriptors rebuild it from the list.
		propertyDescriptors = null;
		propertyDescriptorList.add(pd);
		return pd;
	}

	/**
	 * Adds public method
	 * @param name name of the method
	 * @param shortDescription description
	 * @param params parameters
	 * @return MethodDescriptor
	 * @see MethodDescriptor
	 */
	protected synchronized MethodDescriptor addMethod(final String name, final String shortDescription, final Class...params) {
		return addMethod(name, shortDescription, false, false, params);
	}

	/**
	 * Adds public method
	 * @param name name of the method
	 * @param shortDescription description
	 * @param expert is it for experts
	 * @param hidden hide it
	 * @param params parameters
	 * @return MethodDescriptor
	 * @see MethodDescriptor
	 */
	protected synchronized MethodDescriptor addMethod(final String name, final String shortDescription, final boolean expert, final boolean hidden, final Class...params) {
		try {
			// Missing or inaccessible methods end up in the catch below and are rethrown as
			// RuntimeException.
			Method method = cls.getMethod(name, params);
			MethodDescriptor md;
			if (params != null) {
				// One blank ParameterDescriptor is created per parameter so that
				// addParameterDescriptions can fill in names later. A method with no parameters
				// gets an empty array.
				ParameterDescriptor[] parameterDescriptors = new ParameterDescriptor[params.length];
				for (int i = 0; i < parameterDescriptors.length; i++) {
					parameterDescriptors[i] = new ParameterDescriptor();
				}
				md = new MethodDescriptor(method, parameterDescriptors);
			} else {
				md = new MethodDescriptor(method);
			}
			md.setShortDescription(shortDescription);
			md.setExpert(expert);
			md.setHidden(hidden);
			methodDescriptorList = createArray(methodDescriptorList, methodDescriptors);
			methodDescriptors = null;
			methodDescriptorList.add(md);
			return md;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Designed to add parameter descriptions to MethodDescriptor returned by addMethod;
	 * Length of parameterDescriptions must match number of parameters in MethodDescriptor
	 * @param methodDescriptor method descriptor
	 * @param parameterDescriptions arrays of parameter descriptios
	 * @return passes methodDescriptor
	 */
	protected MethodDescriptor addParameterDescriptions(final MethodDescriptor methodDescriptor, final String...parameterDescriptions) {
		int parameterCount = 0;
		if (parameterDescriptions == null) {
			throw new IllegalArgumentException("Short descriptions must be supplied; "+methodDescriptor.getName());
		}
		if (parameterDescriptions != null) {
			parameterCount = parameterDescriptions.length;
		}
		ParameterDescriptor[] paramDescriptors = methodDescriptor.getParameterDescriptors();
		int count = 0;
		if (paramDescriptors != null) {
			count = paramDescriptors.length;
		}
		// A null descriptor array counts as zero parameters, so only an empty description list
		// matches it.
		if (count != parameterCount) {
			throw new IllegalArgumentException("Number of descriptions must match number of arguments in the method; "+methodDescriptor.getName());
		}
		for (int i = 0; i < parameterDescriptions.length; i++) {
			// Each description is stored as the parameter's name, not its short description.
			paramDescriptors[i].setName(parameterDescriptions[i]);
		}
		return methodDescriptor;
	}

	/**
	 * Capitalizes a String a la Java Beans
	 * @param name name to capitalize
	 * @return capitalized String
	 */
	protected String capitalize(final String name) {
		// Only the first character is upper-cased. For example, "name" becomes "Name", and "URL"
		// stays "URL". An empty name throws at charAt(0).
		if (name.length() == 1) {
			return name.toUpperCase();
		}
		return Character.toUpperCase(name.charAt(0))+name.substring(1);
	}


	/**
	 * Retrieves method, returns null if no found
	 * @param name method name
	 * @param params parameters
	 * @return method on null
	 */
	protected Method getMethod(final String name, final Class...params) {
		try {
			return cls.getMethod(name, params);
		} catch (SecurityException e) {
			return null;
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	/**
	 * Retrieves the first method, returns null if none found
	 * @param name method name
	 * @return method on null
	 */
	protected Method getFirstMethod(final String name) {
		Method[] methods = cls.getMethods();
		for (Method method : methods) {
			if (method.getName().equals(name)) {
				return method;
			}
		}
		return null;
	}

}
