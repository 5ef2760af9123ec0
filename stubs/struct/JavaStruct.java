// Stand-in for the JavaStruct library (not served by any registry): packs and unpacks the
// @StructField fields of a @StructClass object, in annotation order, big-endian.
// Supported field types: byte, short, int, byte[] (its present length), nested @StructClass
// objects and arrays of them. unpack fills each array to its present length and ignores extra
// trailing input.
package struct;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class JavaStruct {

	private JavaStruct() {
	}

	public static byte[] pack(Object o) throws StructException {
		if (o == null) {
			throw new StructException("Cannot pack null");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			packObject(o, out);
		} catch (IllegalAccessException e) {
			throw new StructException("Cannot read field: " + e.getMessage(), e);
		} catch (RuntimeException e) {
			throw new StructException("Cannot pack " + o.getClass().getName() + ": " + e, e);
		}
		return out.toByteArray();
	}

	public static void unpack(Object o, byte[] data) throws StructException {
		if (o == null) {
			throw new StructException("Cannot unpack into null");
		}
		if (data == null) {
			throw new StructException("Cannot unpack from null data");
		}
		Reader in = new Reader(data);
		try {
			unpackObject(o, in);
		} catch (ReflectiveOperationException e) {
			throw new StructException("Cannot fill field: " + e.getMessage(), e);
		} catch (RuntimeException e) {
			throw new StructException("Cannot unpack " + o.getClass().getName() + ": " + e, e);
		}
	}

	/**
	 * The @StructField fields of the class and its superclasses, sorted by order.
	 */
	private static List<Field> structFields(Class<?> c) throws StructException {
		if (!c.isAnnotationPresent(StructClass.class)) {
			throw new StructException(c.getName() + " is not a @StructClass");
		}
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
			for (Field f : k.getDeclaredFields()) {
				if (f.isAnnotationPresent(StructField.class) && !Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		Collections.sort(fields, new Comparator<Field>() {
			@Override
			public int compare(Field a, Field b) {
				return Integer.compare(a.getAnnotation(StructField.class).order(),
						b.getAnnotation(StructField.class).order());
			}
		});
		return fields;
	}

	private static void packObject(Object o, ByteArrayOutputStream out)
			throws StructException, IllegalAccessException {
		for (Field f : structFields(o.getClass())) {
			Class<?> t = f.getType();
			if (t == byte.class) {
				out.write(f.getByte(o));
			} else if (t == short.class) {
				short v = f.getShort(o);
				out.write(v >> 8);
				out.write(v);
			} else if (t == int.class) {
				int v = f.getInt(o);
				out.write(v >> 24);
				out.write(v >> 16);
				out.write(v >> 8);
				out.write(v);
			} else if (t == byte[].class) {
				byte[] v = (byte[]) f.get(o);
				if (v == null) {
					throw new StructException("Field " + f.getName() + " is null");
				}
				out.write(v, 0, v.length);
			} else if (t.isArray() && t.getComponentType().isAnnotationPresent(StructClass.class)) {
				Object[] v = (Object[]) f.get(o);
				if (v == null) {
					throw new StructException("Field " + f.getName() + " is null");
				}
				for (Object item : v) {
					if (item != null) {
						packObject(item, out);
					}
				}
			} else if (t.isAnnotationPresent(StructClass.class)) {
				Object v = f.get(o);
				if (v == null) {
					throw new StructException("Field " + f.getName() + " is null");
				}
				packObject(v, out);
			} else {
				// This stub rejects every other field type, such as long, float, double, char,
				// boolean or arrays of primitives other than byte. The JavaStruct library packs
				// all primitives and primitive arrays.
				throw new StructException("Unsupported type " + t.getName() + " of field " + f.getName());
			}
		}
	}

	private static void unpackObject(Object o, Reader in)
			throws StructException, ReflectiveOperationException {
		for (Field f : structFields(o.getClass())) {
			Class<?> t = f.getType();
			if (t == byte.class) {
				f.setByte(o, in.next(f, 1)[0]);
			} else if (t == short.class) {
				byte[] b = in.next(f, 2);
				f.setShort(o, (short) (((b[0] & 0xff) << 8) | (b[1] & 0xff)));
			} else if (t == int.class) {
				byte[] b = in.next(f, 4);
				f.setInt(o, ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16)
						| ((b[2] & 0xff) << 8) | (b[3] & 0xff));
			} else if (t == byte[].class) {
				byte[] v = (byte[]) f.get(o);
				if (v == null) {
					throw new StructException("Field " + f.getName() + " is null, its length is unknown");
				}
				byte[] b = in.next(f, v.length);
				System.arraycopy(b, 0, v, 0, v.length);
			} else if (t.isArray() && t.getComponentType().isAnnotationPresent(StructClass.class)) {
				Object[] v = (Object[]) f.get(o);
				if (v == null) {
					throw new StructException("Field " + f.getName() + " is null, its length is unknown");
				}
				for (int i = 0; i < v.length; i++) {
					if (v[i] == null) {
						v[i] = newInstance(t.getComponentType());
					}
					unpackObject(v[i], in);
				}
			} else if (t.isAnnotationPresent(StructClass.class)) {
				Object v = f.get(o);
				if (v == null) {
					v = newInstance(t);
					f.set(o, v);
				}
				unpackObject(v, in);
			} else {
				// As in packing, any other primitive or primitive-array field fails here in this
				// stub. The JavaStruct library can unpack those types.
				throw new StructException("Unsupported type " + t.getName() + " of field " + f.getName());
			}
		}
	}

	private static Object newInstance(Class<?> c) throws ReflectiveOperationException {
		Constructor<?> ctor = c.getDeclaredConstructor();
		ctor.setAccessible(true);
		return ctor.newInstance();
	}

	/**
	 * Reads the input in order and reports a field that runs past its end.
	 */
	private static class Reader {

		private final byte[] data;

		private int pos = 0;

		Reader(byte[] data) {
			this.data = data;
		}

		byte[] next(Field f, int n) throws StructException {
			if (data.length - pos < n) {
				throw new StructException("Input too short for field " + f.getName() + ": needs " + n
						+ " bytes at offset " + pos + ", input has " + data.length);
			}
			byte[] b = new byte[n];
			System.arraycopy(data, pos, b, 0, n);
			pos += n;
			return b;
		}
	}
}
