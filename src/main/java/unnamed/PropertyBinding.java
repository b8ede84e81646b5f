/*
 * Binds one named property of a target object through reflection. The constructor looks up a
 * no-argument "get" method, then a "set" method whose one parameter has the getter's return type.
 * getValue and setValue invoke them and log failures instead of throwing. setValue notifies the
 * listener only after a successful set.
 */
package unnamed;

import java.lang.reflect.Method;

public final class PropertyBinding {
	public static final Log log=Log.getLogger("geometry.inspector.link");

	public Object target;
	public Listener listener;

	public Class noArgTypes[] = {};
	public Class valueTypes[] = new Class[1];
	public Method setter;
	public Method getter;
	private Object noArgs[] = {};
	private Object valueArgs[] = new Object[1];

	public PropertyBinding(Object target, Listener listener,String property) {
		this.target=target;
		this.listener=listener;

		Class c = target.getClass();
		try {
			// If this lookup fails, getter stays null and the setter is never looked up, so
			// getValue later logs a NullPointerException and returns null.
			getter = c.getMethod("get"+property,noArgTypes);
		} catch (Throwable t) {
			System.err.println("please add this (or something similar for a superclass) to the .dop");
			System.err.print(c.getName()+":get"+property+":");
			printTypes(noArgTypes);
		}

		if (getter!=null) {
			try {
				// The setter must take exactly the getter's return type, so a getter returning int
				// needs a set method taking int.
				valueTypes[0] = getter.getReturnType();
				setter = c.getMethod("set"+property,valueTypes);
			} catch (Throwable t) {
				System.err.println("please add this (or something similar for a superclass) to the .dop");
				System.err.print(c.getName()+":set"+property+":");
				printTypes(valueTypes);
			}
		}

	}

	private void printTypes(Class c[]) {
		for (int i=0;i<c.length;i++) {
			Class t = c[i];
			if (i!=0)
				System.err.print(",");
			System.err.print(t.getName());
		}
		System.err.println();
	}

	public void setValue(Object value) {
		try {
			valueArgs[0] = value;
			setter.invoke(target, valueArgs);
			if (listener != null)
				listener.changed();
		} catch (Throwable t) {
			log.error(""+t+" in set of value");
		}
	}

	public Object getValue() {
		Object r = null;
		try {
			r = getter.invoke(target, noArgs);
		} catch (Throwable t) {
			log.error(""+t+" While get of value");
			System.err.println(""+t+"<<<"+target+" "+getter);
		}
		return r;
	}
}
