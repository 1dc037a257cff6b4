package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact list pushed by the server: new, changed and removed contacts.
 */
public class LoginResponse extends IqPacket {
    public enum ContactType {
        friend, knowledge, temporary, strange, remove
    }

    final List<LoginItem> items = new ArrayList<LoginItem>();

    public List<LoginItem> getItems() {
        return items;
    }

    public static class LoginItem {
        ContactType type;
        String uid, content, group, remark, sign;

        public ContactType getType() {
            return type;
        }

        public String getUid() {
            return uid;
        }

        /** The nickname, base64 of UTF-8. */
        public String getContent() {
            return content;
        }

        public String getGroup() {
            return group;
        }

        public String getRemark() {
            return remark;
        }

        public String getSign() {
            return sign;
        }
    }
}
