/*
 * Mirrors one row of the contact table behind WaliMessageProvider.ContactColumns.CONTENT_URI and
 * moves it between memory and the provider. findByUid reads the first row whose uid matches and
 * assigns fields directly, so the change flag stays false; the setters then raise `changed` when a
 * tracked value differs. create inserts a minimal six-column row and returns a record built
 * through setters, save inserts a full row whatever the flag says, and update rewrites the row
 * matched by uid only while `changed` is raised. Provider failures in save and update are printed
 * and swallowed, and create reports them only as a null result.
 */
package cn.com.evteria.walitalk.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.com.evteria.walitalk.provider.WaliMessageProvider;

import java.util.List;

import unnamed.AppLog;

/**
 * In-memory copy of one contact row. Most profile setters raise `changed` when the value differs,
 * and update writes only while it is raised.
 */
public final class ContactRecord
{

    private String rowId, uid, name, nike, msidn, cgroup, source;
    /**
     * pinyin and py have no setter and are filled only by findByUid; neither save nor update puts
     * them into ContentValues, so they never travel back to the provider.
     */
    private String pinyin, py;
    private String sign, head, sex;
    private String email, score, recommand;
    /**
     * birthday and birthdayText are both loaded from the same bday column, but only birthday is
     * written back to bday by save and update; identity, level and newFlag are read from the
     * cursor and never written.
     */
    private String region, birthday, birthdayText, identity, level, newFlag;
    private String headUrl, headSrc;
    private String md5;

    private String school;
    private String company, hobby;

    /**
     * save and update write these ints as they stand, so a record that never had them set or
     * loaded sends 0 for each.
     */
    private int vcard = 0;
    private int flag = 0;
    private int request = 0;

    /**
     * rowId, uid, birthdayText, identity, level, vcard, score and recommand setters never touch
     * `changed`. Altering only these leaves update with nothing to do.
     */
    public void setRowId(String rowId)
    {
        this.rowId = rowId;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }

    public void setName(String name)
    {
        // The OR-assignment keeps the flag raised once any setter has seen a difference, and
        // setting a value back does not lower it: with name "a", setName("b") raises it, and a
        // later setName("a") leaves it true.
        this.changed |= !equalsNullSafe(this.name, name);
        this.name = name;
    }

    public void setNike(String nike)
    {
        this.changed |= !equalsNullSafe(this.nike, nike);
        this.nike = nike;
    }

    public void setMsidn(String msidn)
    {
        this.changed |= !equalsNullSafe(this.msidn, msidn);
        this.msidn = msidn;
    }

    public void setCgroup(String cgroup)
    {
        this.changed |= !equalsNullSafe(this.cgroup, cgroup);
        this.cgroup = cgroup;
    }

    public void setSource(String source)
    {
        this.changed |= !equalsNullSafe(this.source, source);
        this.source = source;
    }

    public void setSign(String sign)
    {
        this.changed |= !equalsNullSafe(this.sign, sign);
        this.sign = sign;
    }

    public void setHead(String head)
    {
        this.changed |= !equalsNullSafe(this.head, head);
        this.head = head;
    }

    public void setSex(String sex)
    {
        this.changed |= !equalsNullSafe(this.sex, sex);
        this.sex = sex;

    }

    public void setBirthdayText(String birthdayText)
    {
        this.birthdayText = birthdayText;
    }

    public void setIdentity(String identity)
    {
        this.identity = identity;
    }

    public void setLevel(String level)
    {
        this.level = level;
    }

    public void setEmail(String email)
    {
        this.changed |= !equalsNullSafe(this.email, email);
        this.email = email;
    }

    public void setRegion(String region)
    {
        this.changed |= !equalsNullSafe(this.region, region);
        this.region = region;
    }

    public void setVcard(int vcard)
    {
        this.vcard = vcard;
    }

    public void setFlag(int flag)
    {
        // Int fields compare with == instead of equalsNullSafe; setting flag 0 to 0 leaves
        // `changed` as it was.
        this.changed |= !(this.flag == flag);
        this.flag = flag;
    }

    public void setRequest(int request)
    {
        this.changed |= !(this.request == request);
        this.request = request;
    }

    public void setHeadUrl(String headUrl)
    {
        this.changed |= !equalsNullSafe(this.headUrl, headUrl);
        this.headUrl = headUrl;
    }

    public void setMd5(String md5)
    {
        this.changed |= !equalsNullSafe(this.md5, md5);
        this.md5 = md5;
    }

    public void setSchool(String school)
    {
        this.changed |= !equalsNullSafe(this.school, school);
        this.school = school;
    }

    public void setCompany(String company)
    {
        this.changed |= !equalsNullSafe(this.company, company);
        this.company = company;
    }

    public void setHobby(String hobby)
    {
        this.changed |= !equalsNullSafe(this.hobby, hobby);
        this.hobby = hobby;
    }

    public void setHeadSrc(String headSrc)
    {
        this.changed |= !equalsNullSafe(this.headSrc, headSrc);
        this.headSrc = headSrc;
    }

    public void setScore(String score)
    {
        this.score = score;
    }

    public void setRecommand(String recommand)
    {
        this.recommand = recommand;
    }

    public void setBirthday(String birthday)
    {
        this.changed |= !equalsNullSafe(this.birthday, birthday);
        this.birthday = birthday;
    }

    public String getRowId()
    {
        return this.rowId;
    }

    public String getUid()
    {
        return this.uid;
    }

    public String getNike()
    {
        return this.nike;
    }

    public String getMsidn()
    {
        return this.msidn;
    }

    public String getSign()
    {
        return this.sign;
    }

    public String getHead()
    {
        return this.head;
    }

    public String getSex()
    {
        return this.sex;
    }

    public String getEmail()
    {
        return this.email;
    }

    public String getRegion()
    {
        return this.region;
    }

    public String getHeadUrl()
    {
        return this.headUrl;
    }

    public int getVcard()
    {
        return this.vcard;
    }

    public int getRequest()
    {
        return this.request;
    }

    public String getSchool()
    {
        return this.school;
    }

    public String getCompany()
    {
        return this.company;
    }

    public String getHobby()
    {
        return this.hobby;
    }

    public String getBirthday()
    {
        return this.birthday;
    }

    private boolean equalsNullSafe(String s1, String s2)
    {
        // Two nulls count as equal and a null never equals a non-null string: (null, null) gives
        // true, (null, "x") and ("x", null) give false, and two non-null strings fall through to
        // String.equals.
        boolean eq = false;
        if (s1 == null || s2 == null)
        {
            // With s1 null, s2 == s1 holds only when s2 is null too; when s1 is non-null the first
            // operand is false, which covers the case where only s2 is null.
            eq = (s1 == null && s2 == s1);
        }
        else
        {
            eq = s1.equals(s2);
        }
        return eq;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
        { return false; }
        if (this == obj)
        { return true; }
        ContactRecord other = (ContactRecord)obj;
        // Compares thirteen string fields plus flag and vcard; source, request, md5, school,
        // company, hobby, headSrc, score, recommand and the load-only fields are not compared, so
        // records that differ only there compare equal.
        boolean eq = equalsNullSafe(this.rowId, other.rowId)
            && equalsNullSafe(this.uid, other.uid)
            && equalsNullSafe(this.name, other.name)
            && equalsNullSafe(this.nike, other.nike)
            && equalsNullSafe(this.msidn, other.msidn)
            && equalsNullSafe(this.sign, other.sign)
            && equalsNullSafe(this.head, other.head)
            && equalsNullSafe(this.sex, other.sex)
            && equalsNullSafe(this.cgroup, other.cgroup)
            && equalsNullSafe(this.email, other.email)
            && equalsNullSafe(this.region, other.region)
            && equalsNullSafe(this.headUrl, other.headUrl)
            && equalsNullSafe(this.birthday, other.birthday)
            && this.flag == other.flag
            && this.vcard == other.vcard;
        return eq;
    }

    /**
     * Package-private and starts false; only setters raise it and nothing here lowers it, so once
     * it is raised each later update call writes the row again.
     */
    boolean changed;

    public static ContactRecord findByUid(Context context, String uid)
    {
        ContactRecord item = null;
        Cursor cursor = null;
        try
        {
            // A null projection asks for every column; only rows whose uid equals the argument are
            // returned, and just the first is used.
            cursor = context.getContentResolver()
                .query(WaliMessageProvider.ContactColumns.CONTENT_URI,
                    null,
                    "uid=?",
                    new String[] { uid },
                    null);
            if (cursor != null && cursor.moveToFirst())
            {
                // Fields are assigned directly instead of through setters so a loaded record
                // starts with `changed` false and an immediate update writes nothing.
                item = new ContactRecord();
                item.rowId = cursor.getString(cursor.getColumnIndex("_id"));
                item.uid = cursor.getString(cursor.getColumnIndex("uid"));
                item.name = cursor.getString(cursor.getColumnIndex("name"));
                item.nike = cursor.getString(cursor.getColumnIndex("nike"));
                item.pinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
                item.py = cursor.getString(cursor.getColumnIndex("py"));
                item.msidn = cursor.getString(cursor.getColumnIndex("msidn"));
                item.sign = cursor.getString(cursor.getColumnIndex("sign"));
                item.head = cursor.getString(cursor.getColumnIndex("head"));
                item.sex = cursor.getString(cursor.getColumnIndex("sex"));
                item.birthdayText = cursor.getString(cursor.getColumnIndex("bday"));
                item.identity = cursor.getString(cursor.getColumnIndex("identity"));
                item.level = cursor.getString(cursor.getColumnIndex("level"));
                item.newFlag = cursor.getString(cursor.getColumnIndex("new"));
                item.cgroup = cursor.getString(cursor.getColumnIndex("cgroup"));
                item.source = cursor.getString(cursor.getColumnIndex("source"));
                item.email = cursor.getString(cursor.getColumnIndex("email"));
                item.vcard = cursor.getInt(cursor.getColumnIndex("vcard"));
                item.flag = cursor.getInt(cursor.getColumnIndex("flag"));
                item.region = cursor.getString(cursor.getColumnIndex("region"));
                item.request = cursor.getInt(cursor.getColumnIndex("request"));
                item.md5 = cursor.getString(cursor.getColumnIndex("md5"));
                item.school = cursor.getString(cursor.getColumnIndex("school"));
                item.company = cursor.getString(cursor.getColumnIndex("company"));
                item.hobby = cursor.getString(cursor.getColumnIndex("hobby"));
                item.headUrl = cursor.getString(cursor.getColumnIndex("headurl"));
                item.headSrc = cursor.getString(cursor.getColumnIndex("headsrc"));
                item.score = cursor.getString(cursor.getColumnIndex("score"));
                item.recommand = cursor.getString(cursor.getColumnIndex("recommand"));
                item.birthday = cursor.getString(cursor.getColumnIndex("bday"));
                // Returning from inside try still runs the finally block, so the cursor is closed
                // on both the found path and the empty or null path that ends in null.
                return item;
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return null;
    }

    public void save(Context context)
    {
        // Inserts a new row from every persisted field whatever `changed` holds; the new row id is
        // not read back into rowId, the flag is not cleared, and a provider exception is printed
        // and dropped so the caller cannot tell the insert failed.
        AppLog.log("contact new");
        ContentValues resolver = new ContentValues();
        resolver.put("name", name);
        resolver.put("nike", nike);
        resolver.put("msidn", msidn);
        resolver.put("source", source);
        resolver.put("uid", uid);
        resolver.put("cgroup", cgroup);
        resolver.put("head", head);
        resolver.put("sex", sex);
        resolver.put("sign", sign);
        resolver.put("email", email);
        resolver.put("region", region);
        resolver.put("vcard", vcard);
        resolver.put("flag", flag);
        resolver.put("request", request);
        resolver.put("headurl", headUrl);
        resolver.put("md5", md5);
        resolver.put("school", school);
        resolver.put("company", company);
        resolver.put("hobby", hobby);
        resolver.put("headsrc", headSrc);
        resolver.put("score", score);
        resolver.put("recommand", recommand);
        resolver.put("bday", birthday);
        try
        {
            context.getContentResolver()
                .insert(WaliMessageProvider.ContactColumns.CONTENT_URI, resolver);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static ContactRecord create(Context context, String uid, String nike,
        String msidn, String md5, String source, String cgroup)
    {
        // Only these six columns are inserted; every other column gets no value from this insert.
        ContentValues resolver = new ContentValues();
        resolver.put("nike", nike);
        resolver.put("msidn", msidn);
        resolver.put("source", source);
        resolver.put("uid", uid);
        resolver.put("cgroup", cgroup);
        resolver.put("md5", md5);
        Uri insert = null;
        try
        {
            insert = context.getContentResolver()
                .insert(WaliMessageProvider.ContactColumns.CONTENT_URI, resolver);
        }
        catch (Exception e)
        {
        }
        // An exception from insert is swallowed and leaves insert null, so a thrown failure and a
        // null URI both return null from create.
        if (insert == null)
        {
            return null;
        }
        ContactRecord contactRecord = new ContactRecord();
        List<String> pathSegments = insert.getPathSegments();
        // The row id is taken as the second path segment of the returned URI; for example,
        // segments ["t", "42"] give rowId "42".
        String rowId = pathSegments.get(1);

        contactRecord.setRowId(rowId);
        // On a fresh record every field is null, so each non-null argument raises `changed`; an
        // update right after create then writes the full column set, including nulls for columns
        // this insert never set.
        contactRecord.setNike(nike);
        contactRecord.setMsidn(msidn);
        contactRecord.setSource(source);
        contactRecord.setUid(uid);
        contactRecord.setCgroup(cgroup);
        contactRecord.setMd5(md5);
        return contactRecord;
    }

    public void update(Context context)
    {
        // Matches rows by uid, not rowId, and rewrites every persisted column, including score,
        // recommand and vcard whose setters never raise the flag; changes to those reach the
        // provider only alongside a tracked change.
        if (changed)
        {
            AppLog.log("contact update");
            ContentValues resolver = new ContentValues();
            resolver.put("name", name);
            resolver.put("nike", nike);
            resolver.put("msidn", msidn);
            resolver.put("source", source);
            resolver.put("uid", uid);
            resolver.put("cgroup", cgroup);
            resolver.put("head", head);
            resolver.put("sex", sex);
            resolver.put("sign", sign);
            resolver.put("email", email);
            resolver.put("region", region);
            resolver.put("vcard", vcard);
            resolver.put("flag", flag);
            resolver.put("request", request);
            resolver.put("headurl", headUrl);
            resolver.put("md5", md5);
            resolver.put("school", school);
            resolver.put("company", company);
            resolver.put("hobby", hobby);
            resolver.put("headsrc", headSrc);
            resolver.put("score", score);
            resolver.put("recommand", recommand);
            resolver.put("bday", birthday);
            try
            {
                context.getContentResolver()
                    .update(WaliMessageProvider.ContactColumns.CONTENT_URI,
                        resolver,
                        "uid=?",
                        new String[] { uid });
            }
            catch (Exception e)
            {
                // A failed update is printed and swallowed, and `changed` stays raised, so the
                // next update call tries the same write again.
                e.printStackTrace();
            }
        }
    }

}
