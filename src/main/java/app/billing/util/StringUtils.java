/*
 * Static helpers with no state. They log a failure and build a RemoteException, read a billing
 * service interface from a Parcel, put key-value pairs into an OpenSSLProvider, and join strings
 * and ints through StringBuilder. The capacity arguments only presize a builder and never limit
 * the output.
 */
package app.billing.util;

import android.os.Parcel;
import android.os.RemoteException;

import org.conscrypt.OpenSSLProvider;

import services.remote.RemoteInterface;
import support.util.CompatUtils;

public class StringUtils
{
	public static RemoteException remoteError(final String message, final Throwable throwable)
	{
		CompatUtils.logException(
						message,
						throwable
		);
		// The returned exception has no message; the message and throwable reach only the log
		// call.
		return new RemoteException();
	}
	public static int lengthWithOffset(final String value, int offset) {
		// String.valueOf maps null to "null", so lengthWithOffset(null, 2) returns 4 + 2 = 6
		// instead of throwing.
		return String.valueOf(value).length() + offset;
	}

	public static StringBuilder newStringBuilder(final String value)
	{
		return new StringBuilder().append(value);
	}
	public static StringBuilder putPairs(OpenSSLProvider provider, String key1, String value1, String key2, String value2)
	{
		provider.put(key1, value1);
		provider.put(key2, value2);
		// The returned builder is always new and empty and does not hold the pairs just put.
		return new StringBuilder();
	}

	public static void appendAndPut
			(
					StringBuilder stringBuilder,
					final String part1,
					final String part2,
					OpenSSLProvider provider,
					String key
			)
	{
		stringBuilder.append(part1);
		stringBuilder.append(part2);
		// The provider gets the builder's whole content, including any earlier text: a builder
		// holding "a", with parts "b" and "c", stores "abc".
		provider.put(key,stringBuilder.toString());
	}
	public static RemoteInterface readBillingInterface (final Parcel parcel)
	{
		final RemoteInterface service =
						RemoteInterface.Stub.asInterface(parcel.readStrongBinder());
		// The parcel is recycled here, so the caller must not read from or reuse it after this
		// call.
		parcel.recycle();
		return service;
	}

	public static String concatStringInt (int size, String string, int value) {
		return new StringBuilder(size)
						.append(string)
						.append(value)
						.toString();
	}
	public static String concatMixedFive(int sizeEstimate, String string, int intValue, String string2, int intValue2) {
		return new StringBuilder(sizeEstimate).append(string).append(intValue).append(string2).append(intValue2).toString();
	}
	public static String concatThree(int sizeEstimate, String string, String string2) {
		return new StringBuilder(sizeEstimate).append(string).append(string2).toString();
	}

	public static String concatFour(int sizeEstimate, String string, String string2, String string3) {
		return new StringBuilder(sizeEstimate).append(string).append(string2).append(string3).toString();
	}
	public static String concatStrInt (String str, int val) {
		return str + val;
	}
	public static String concatTwo(String string, String string2) {
		return string + string2;
	}
	public static StringBuilder concatFourWithCapacity(int capacity, String string, String string2, String string3, String string4) {
		return new StringBuilder(capacity).append(string).append(string2).append(string3).append(string4);
	}
	public static String appendTwo(StringBuilder builder, String string, String value) {
		builder.append(string);
		builder.append(value);
		return builder.toString();
	}

}
