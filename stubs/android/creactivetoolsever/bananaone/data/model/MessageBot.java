// Stand-in for the maker's SDK push message: type 1 opens the message list, others the main screen.
package creactivetoolsever.bananaone.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageBot implements Parcelable {
    private int type;
    private String title;
    private String message;
    private String url;
    private long time;
    private boolean read;

    public MessageBot(int type, String title, String message, String url, long time) {
        this.type = type;
        this.title = title;
        this.message = message;
        this.url = url;
        this.time = time;
    }

    protected MessageBot(Parcel in) {
        this(in.readInt(), in.readString(), in.readString(), in.readString(), in.readLong());
        read = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(message);
        dest.writeString(url);
        dest.writeLong(time);
        dest.writeByte((byte) (read ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MessageBot> CREATOR = new Creator<MessageBot>() {
        @Override
        public MessageBot createFromParcel(Parcel in) {
            return new MessageBot(in);
        }

        @Override
        public MessageBot[] newArray(int size) {
            return new MessageBot[size];
        }
    };

    public int getType() { return type; }
    public String getTitle() { return title; }
    public String getMessage() { return message; }
    public String getUrl() { return url; }
    public long getTime() { return time; }
    public boolean isRead() { return read; }
    public void setRead(boolean read) { this.read = read; }
}
