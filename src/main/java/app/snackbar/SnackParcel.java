/*
 * Parcelable snapshot of one snack: its text, action label, action id, attached data, duration,
 * colors and typeface. A snack can be written into a Parcel and rebuilt from it through CREATOR.
 * writeToParcel and the Parcel constructor must keep the same field order, because a Parcel is
 * read back by position. Any new field has to go at the same place in both.
 */
package app.snackbar;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;

public class SnackParcel implements Parcelable {

	/**
	 * The Creator is raw, so createFromParcel and newArray are typed as returning Object and
	 * Object[]; newArray still builds a SnackParcel array.
	 */
	public final static Creator<SnackParcel> CREATOR = new Creator() {
		@Override
		public Object createFromParcel (Parcel source) {
			return new SnackParcel(source);
		}

		@Override
		public Object[] newArray (int size) {
			return new SnackParcel[size];
		}
	};

	final public String text;
	final public String actionText;
	final public int actionId;
	final public Parcelable data;
	final public short duration;
	final public ColorStateList textColor;
	final public ColorStateList actionTextColor;
	final public int backgroundColor;
	public Typeface typeface;

	@Override
	public int describeContents () {
		return 0;
	}

	@Override
	public void writeToParcel (Parcel dest, int flags) {
		dest.writeString(text);
		dest.writeString(actionText);
		dest.writeInt(actionId);
		dest.writeParcelable(data, 0);
		// duration is widened to an int here and cast back to short on reading, so the value
		// round-trips unchanged.
		dest.writeInt(duration);
		dest.writeParcelable(textColor, 0);
		dest.writeParcelable(actionTextColor, 0);
		dest.writeInt(backgroundColor);
		dest.writeValue(typeface);
	}

	public SnackParcel (Parcel source) {
		text = source.readString();
		actionText = source.readString();
		actionId = source.readInt();
		data = source.readParcelable(source.getClass().getClassLoader());
		duration = (short) source.readInt();
		textColor = source.readParcelable(source.getClass().getClassLoader());
		actionTextColor = source.readParcelable(source.getClass().getClassLoader());
		backgroundColor = source.readInt();
		typeface = (Typeface) source.readValue(source.getClass().getClassLoader());
	}

	public SnackParcel (String text, String actionText, int actionId, Parcelable data,
	                    short duration, ColorStateList textColor, ColorStateList actionTextColor,
	                    int backgroundColor, Typeface typeface) {
		this.text = text;
		this.actionText = actionText;
		this.actionId = actionId;
		this.data = data;
		this.duration = duration;
		this.textColor = textColor;
		this.actionTextColor = actionTextColor;
		this.backgroundColor = backgroundColor;
		this.typeface = typeface;
	}

}
