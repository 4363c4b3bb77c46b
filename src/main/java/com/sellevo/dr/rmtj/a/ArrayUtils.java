/*
 * Static helpers that normalize argument and parameter-type arrays, treating null and empty alike
 * so callers can compare or pass them without null checks.
 */
package com.sellevo.dr.rmtj.a;

public final class ArrayUtils {
	private static Object[] EMPTY_OBJECTS = new Object[0];
	static final Class[] EMPTY_CLASSES = new Class[0];

	/**
	 * 判断两个参数数组是否匹配（空与非空一致且长度相同）
	 * @return 是否匹配
	 */
	static boolean argsMatch(Object[] zArgs, Object[] zArgs2) {
		// Null and empty count as equal, so (null, new Object[0]) matches while (null, {x}) does
		// not; element types are never compared.
		if ((zArgs == null) && (zArgs2 != null) && (zArgs2.length > 0)) {
			return false;
		}
		if ((zArgs2 == null) && (zArgs != null) && (zArgs.length > 0)) {
			return false;
		}
		if ((zArgs != null) && (zArgs2 != null) && (zArgs.length != zArgs2.length)) {
			return false;
		}
		return true;
	}

	/**
	 * 传入的class类型数组解析后返回
	 * @return 不会为null
	 */
	static Class[] classesOrEmpty(Class[] zPTypes) {
		// Null or empty input yields the shared EMPTY_CLASSES array; any other input is returned
		// as the same array.
		if ((zPTypes == null) || (zPTypes.length == 0)) {
			return ArrayUtils.EMPTY_CLASSES;
		}else{
			return zPTypes;
		}
	}

	/**
	 * 将参数解析为其类类型后以class类型数组返回
	 * @return 传入null时返回null
	 */
	static Class[] classesOf(Object... zPValues) {
		Class[] myResult = null;
		if (zPValues != null) {
			if (zPValues.length == 0) {
				myResult = ArrayUtils.EMPTY_CLASSES;
			} else {
				myResult = new Class[zPValues.length];
				for (int i = 0; i < zPValues.length; i++) {
					// A null argument leaves a null slot, so {"a", null} gives {String.class,
					// null}.
					myResult[i] = (zPValues[i] == null ? null : zPValues[i].getClass());
				}
			}
		}
		return myResult;
	}

	/**
	 * 传入的object类型数组解析后返回
	 * @return 不会为null
	 */
	static Object[] argsOrEmpty(Object[] zArgs) {
		if ((zArgs == null) || (zArgs.length == 0)) {
			return ArrayUtils.EMPTY_OBJECTS;
		}else{
			return zArgs;
		}
	}

}
