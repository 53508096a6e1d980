import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.ParameterDescriptor;
import java.beans.PropertyDescriptor;

import org.evlato.pasulj.PasuljInfo;

/**
 * Shows a bean, its PasuljInfo BeanInfo, and what the Introspector makes of them.
 */
public class Example {

	/** A small bean */
	public static class Lamp {
		/** Brightness */
		private int brightness;
		/** On or off */
		private boolean on;

		/** @return brightness */
		public int getBrightness() { return brightness; }
		/** @param brightness brightness */
		public void setBrightness(final int brightness) { this.brightness = brightness; }
		/** @return whether it is on */
		public boolean isOn() { return on; }
		/** @param on on or off */
		public void setOn(final boolean on) { this.on = on; }
		/** @return power in watts */
		public double getPower() { return on ? brightness * 0.1 : 0; }
		/**
		 * Fades to a brightness
		 * @param target brightness to reach
		 * @param millis duration
		 */
		public void fade(final int target, final long millis) { brightness = target; }
	}

	/** BeanInfo of Lamp, found by the Introspector by its name */
	public static class LampBeanInfo extends PasuljInfo {
		/** Describes Lamp */
		public LampBeanInfo() {
			// The Introspector finds this class by appending BeanInfo to the bean's class name, so
			// renaming either class drops these descriptions.
			super(Lamp.class);
			addProperty("brightness", "Brightness, 0 to 100");
			addProperty("on", "Whether the lamp is on", true, false);
			// Lamp has getPower but no setter, so this property is read-only and main prints only
			// ", read" for it.
			addProperty("power", "Power drawn, in watts");
			// The parameter classes must match fade's exactly, and the names are given in
			// parameter order, one for each parameter.
			addParameterDescriptions(addMethod("fade", "Fades to a brightness", int.class, long.class), "target", "millis");
		}
	}

	/**
	 * Prints the Lamp's properties and methods
	 * @param args unused
	 * @throws Exception if introspection fails
	 */
	public static void main(final String[] args) throws Exception {
		BeanInfo info = Introspector.getBeanInfo(Lamp.class);
		for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
			System.out.println("property " + pd.getName() + ": " + pd.getShortDescription()
					+ (pd.getReadMethod() != null ? ", read" : "") + (pd.getWriteMethod() != null ? ", write" : "")
					+ (pd.isExpert() ? ", expert" : "") + (pd.isHidden() ? ", hidden" : ""));
		}
		// Once methods are added here, only those are listed, so fade is printed and the accessors
		// are not.
		for (MethodDescriptor md : info.getMethodDescriptors()) {
			StringBuilder names = new StringBuilder();
			for (ParameterDescriptor p : md.getParameterDescriptors()) {
				// The separator goes only before the second and later names.
				names.append(names.length() > 0 ? ", " : "").append(p.getName());
			}
			System.out.println("method " + md.getName() + "(" + names + "): " + md.getShortDescription());
		}
	}
}
