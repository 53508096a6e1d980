/*
 * Tests PasuljInfo in two ways: through the Introspector, which picks up each nested BeanInfo
 * class because its name is its bean's name plus BeanInfo, and directly on an anonymous subclass
 * of Gadget. The Person, Thermostat and Gadget beans have empty bodies, since only their method
 * signatures matter to the lookups. The tests check that descriptors built with addProperty,
 * addMethod and addParameterDescriptions reach the getters, that refused names add nothing, and
 * that additions made after a read are kept.
 */
package org.evlato.pasulj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.util.EventListener;
import java.util.EventObject;

import org.junit.Test;

/**
 * Tests PasuljInfo through the Introspector, as its callers use it.
 */
public class PasuljInfoTest {

	/** Bean with properties and a method */
	public static class Person {
		public String getName() { return null; }
		public void setName(final String name) { }
		public int getAge() { return 0; }
		public void setAge(final int age) { }
		public void greet(final String whom, final int times) { }
	}

	/** BeanInfo of Person */
	public static class PersonBeanInfo extends PasuljInfo {
		/**
		 * The Introspector loads this class for Person because its binary name is Person's binary
		 * name followed by BeanInfo.
		 */
		public PersonBeanInfo() {
			super(Person.class);
			addProperty("name", "The name");
			// The two booleans are the flags that propertiesReachTheIntrospector expects as expert
			// and hidden on age.
			addProperty("age", "The age", true, true);
			// The parameter types must match greet's signature exactly, and the two names are
			// given in parameter order.
			addParameterDescriptions(addMethod("greet", "Greets", String.class, int.class), "whom", "times");
		}
	}

	/** Listener of Thermostat */
	public interface ThermostatListener extends EventListener {
		void changed(EventObject event);
	}

	/** Bean with an event set */
	public static class Thermostat {
		public void addThermostatListener(final ThermostatListener listener) { }
		public void removeThermostatListener(final ThermostatListener listener) { }
	}

	/** BeanInfo of Thermostat, declaring its event set */
	public static class ThermostatBeanInfo extends PasuljInfo {
		public ThermostatBeanInfo() throws IntrospectionException {
			super(Thermostat.class);
			// The result of createArray is stored before the add, so the event set goes into the
			// list it returns.
			eventSetDescriptorList = createArray(eventSetDescriptorList, eventSetDescriptors);
			eventSetDescriptorList.add(new EventSetDescriptor(Thermostat.class, "thermostat", ThermostatListener.class,
					new String[] { "changed" }, "addThermostatListener", "removeThermostatListener"));
		}
	}

	/** Bean for the lookup rules of addProperty */
	public static class Gadget {
		public int getReadOnly() { return 0; }
		public void setWriteOnly(final int value) { }
		public boolean isFlag() { return false; }
		public int getCount() { return 0; }
		/**
		 * This setter takes a String while getCount returns an int, so the two do not pair into
		 * one property.
		 */
		public void setCount(final String count) { }
		public int getSize() { return 0; }
		public void setSize(final int size) { }
		public void run(final int times) { }
	}

	/** @return a BeanInfo of Gadget that adds nothing itself */
	private static PasuljInfo gadgetInfo() {
		// The empty anonymous body yields a subclass that adds no descriptors, so each test starts
		// from nothing.
		return new PasuljInfo(Gadget.class) { };
	}

	/** Properties reach the Introspector with their descriptions and flags */
	@Test
	public void propertiesReachTheIntrospector() throws Exception {
		PropertyDescriptor[] pds = Introspector.getBeanInfo(Person.class).getPropertyDescriptors();
		assertEquals(2, pds.length);
		// Age comes first although name was added first, so the test expects the Introspector to
		// order properties by name.
		PropertyDescriptor age = pds[0];
		PropertyDescriptor name = pds[1];
		assertEquals("age", age.getName());
		assertEquals("The age", age.getShortDescription());
		assertTrue(age.isExpert() && age.isHidden());
		assertEquals("name", name.getName());
		assertEquals("The name", name.getShortDescription());
		assertFalse(name.isExpert() || name.isHidden());
		assertEquals(Person.class.getMethod("getName"), name.getReadMethod());
		assertEquals(Person.class.getMethod("setName", String.class), name.getWriteMethod());
	}

	/** Methods reach the Introspector with their descriptions and parameter names */
	@Test
	public void methodsReachTheIntrospector() throws Exception {
		MethodDescriptor[] mds = Introspector.getBeanInfo(Person.class).getMethodDescriptors();
		// Only greet is expected, so the getters and setters that Person also declares must not be
		// listed as methods.
		assertEquals(1, mds.length);
		assertEquals("greet", mds[0].getName());
		assertEquals("Greets", mds[0].getShortDescription());
		assertEquals("whom", mds[0].getParameterDescriptors()[0].getName());
		assertEquals("times", mds[0].getParameterDescriptors()[1].getName());
	}

	/** Declared event sets reach the Introspector and stay on later calls */
	@Test
	public void eventSetsReachTheIntrospectorOnEveryCall() throws Exception {
		EventSetDescriptor[] esds = Introspector.getBeanInfo(Thermostat.class).getEventSetDescriptors();
		assertEquals(1, esds.length);
		assertEquals("thermostat", esds[0].getName());
		// A fresh instance is built here so that the repeated reads go to the same object, not to
		// the Introspector's result.
		BeanInfo info = new ThermostatBeanInfo();
		EventSetDescriptor[] first = info.getEventSetDescriptors();
		assertEquals(1, first.length);
		// A second read must return the same descriptor as the first, so reading must not consume
		// or reset the event sets.
		assertArrayEquals(first, info.getEventSetDescriptors());
	}

	/** Read-only, write-only, is-getter and mismatched setter */
	@Test
	public void addPropertyFindsPartialAccessors() throws Exception {
		PasuljInfo info = gadgetInfo();
		PropertyDescriptor readOnly = info.addProperty("readOnly", "");
		assertEquals(Gadget.class.getMethod("getReadOnly"), readOnly.getReadMethod());
		assertNull(readOnly.getWriteMethod());
		PropertyDescriptor writeOnly = info.addProperty("writeOnly", "");
		assertNull(writeOnly.getReadMethod());
		assertEquals(Gadget.class.getMethod("setWriteOnly", int.class), writeOnly.getWriteMethod());
		// A boolean property with only an is-getter still gets a read method.
		assertEquals(Gadget.class.getMethod("isFlag"), info.addProperty("flag", "").getReadMethod());
		PropertyDescriptor count = info.addProperty("count", "");
		assertEquals(Gadget.class.getMethod("getCount"), count.getReadMethod());
		// The mismatched setter from Gadget is expected to be left out rather than refused.
		assertNull(count.getWriteMethod());
	}

	/** Unknown properties and methods are refused and not added */
	@Test
	public void unknownNamesAreRefused() {
		PasuljInfo info = gadgetInfo();
		try {
			info.addProperty("missing", "");
			fail("unknown property accepted");
		} catch (IllegalArgumentException e) {
			// expected
		}
		try {
			// Gadget has run(int) but no run(String), so this lookup fails; any RuntimeException
			// is accepted.
			info.addMethod("run", "", String.class);
			fail("unknown method accepted");
		} catch (RuntimeException e) {
			// expected
		}
		// Both getters still return null after the two refusals, which shows that neither failed
		// call added a partial descriptor.
		assertNull(info.getPropertyDescriptors());
		assertNull(info.getMethodDescriptors());
	}

	/** Parameter descriptions of the wrong number, or null, are refused */
	@Test
	public void parameterDescriptionsMustMatchTheParameters() {
		PasuljInfo info = gadgetInfo();
		MethodDescriptor md = info.addMethod("run", "", int.class);
		// Three cases for the one parameter of run: no names, two names, and a null array.
		for (String[] descriptions : new String[][] { {}, { "times", "extra" }, null }) {
			try {
				info.addParameterDescriptions(md, descriptions);
				fail("descriptions accepted");
			} catch (IllegalArgumentException e) {
				// expected
			}
		}
	}

	/** Lists convert to typed arrays, and additions after a read are kept with the earlier ones */
	@Test
	public void additionsAfterAReadAreKept() {
		PasuljInfo info = gadgetInfo();
		info.addProperty("size", "");
		info.addMethod("run", "", int.class);
		// convertArray is expected to return a typed array that keeps the list's order.
		PropertyDescriptor[] listed = PasuljInfo.convertArray(info.propertyDescriptorList);
		assertEquals("size", listed[0].getName());
		assertEquals(1, info.getPropertyDescriptors().length);
		assertEquals(1, info.getMethodDescriptors().length);
		info.addProperty("readOnly", "");
		// No parameter types are given because getSize takes none.
		info.addMethod("getSize", "");
		// After the earlier reads, the new entries follow the first ones in the order they were
		// added, so a read must not freeze the arrays.
		assertEquals("size", info.getPropertyDescriptors()[0].getName());
		assertEquals("readOnly", info.getPropertyDescriptors()[1].getName());
		assertEquals("run", info.getMethodDescriptors()[0].getName());
		assertEquals("getSize", info.getMethodDescriptors()[1].getName());
	}

	/** A subclass that adds nothing leaves reflection to the Introspector */
	@Test
	public void emptySubclassLeavesPropertiesAndMethodsToTheIntrospector() {
		PasuljInfo info = gadgetInfo();
		// A BeanInfo returns null for properties and methods to leave them to the Introspector's
		// own analysis.
		assertNull(info.getPropertyDescriptors());
		assertNull(info.getMethodDescriptors());
		// Event sets come back as an empty array rather than null, so no event set is left to the
		// Introspector's analysis.
		assertEquals(0, info.getEventSetDescriptors().length);
	}
}
