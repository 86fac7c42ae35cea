/*
 * Holds one monitoring record, with one field per monitor_data column; it converts to and from
 * ContentValues and can be built from a cursor. Numeric fields start at a sentinel and string
 * fields at DEFAULT_STRING. toContentValues writes only the fields that have moved off those
 * markers, and fromContentValues overwrites only the keys that are present, so partial records
 * round-trip without invented values. equals and hashCode depend on the id alone.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

class MonitorInfo implements DbModel {
    /**
     * This sentinel marks every numeric field as unset. A real value equal to it is also treated
     * as unset and is left out of toContentValues.
     */
    protected long id = -2147389650;
    protected long userId = -2147389650;
    /**
     * The unset marker for strings. toContentValues compares with != (by reference), so only this
     * exact object counts as unset; an equal string built elsewhere is still written.
     */
    protected String appVersion = DEFAULT_STRING;
    protected String sysVersion = DEFAULT_STRING;
    protected String linkVersion = DEFAULT_STRING;
    protected String clientIp = DEFAULT_STRING;
    protected String serverIp = DEFAULT_STRING;
    protected int serverPort = -2147389650;
    protected String command = DEFAULT_STRING;
    protected int errorCode = -2147389650;
    protected int cost = -2147389650;
    protected long seqId = -2147389650;
    protected int apnType = -2147389650;
    protected String apnName = DEFAULT_STRING;
    protected long timeStamp = -2147389650;
    /**
     * extend has no setter. It is filled only from ContentValues or a cursor, is written back by
     * toContentValues, and is not sent by MonitorReporter.toJson.
     */
    protected String extend = DEFAULT_STRING;

    /**
     * Takes a fresh id from MonitorBiz.nextId, so the first construction may query the table for
     * its max id. Records built this way always carry an _id.
     */
    public MonitorInfo() {
        this.id = MonitorBiz.nextId();
    }

    /**
     * Fields missing from cv keep their markers, including id, so such a record has no _id unless
     * cv held one. A null cv leaves every field unset.
     */
    public MonitorInfo(ContentValues cv) {
        fromContentValues(cv);
    }

    /**
     * The cursor must already be on a row; this constructor never moves it.
     */
    public MonitorInfo(Cursor cursor) {
        this.id = cursor.getLong(MonitorBiz.countRows("_id"));
        this.userId = cursor.getLong(MonitorBiz.countRows("userId"));
        this.appVersion = cursor.getString(MonitorBiz.countRows("appVersion"));
        this.sysVersion = cursor.getString(MonitorBiz.countRows("sysVersion"));
        this.linkVersion = cursor.getString(MonitorBiz.countRows("linkVersion"));
        this.clientIp = cursor.getString(MonitorBiz.countRows("clientIp"));
        this.serverIp = cursor.getString(MonitorBiz.countRows("serverIp"));
        this.serverPort = cursor.getInt(MonitorBiz.countRows("serverPort"));
        this.command = cursor.getString(MonitorBiz.countRows("command"));
        this.errorCode = cursor.getInt(MonitorBiz.countRows("errorCode"));
        this.cost = cursor.getInt(MonitorBiz.countRows("cost"));
        this.seqId = cursor.getLong(MonitorBiz.countRows("seqId"));
        this.apnType = cursor.getInt(MonitorBiz.countRows("apnType"));
        this.apnName = cursor.getString(MonitorBiz.countRows("apnName"));
        this.timeStamp = cursor.getLong(MonitorBiz.countRows("timeStamp"));
        this.extend = cursor.getString(MonitorBiz.countRows("extend"));
    }

    public long getId() {
        return this.id;
    }

    public long getUserId() {
        return this.userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public void setAppVersion(String version) {
        this.appVersion = version;
    }

    public String getSysVersion() {
        return this.sysVersion;
    }

    public void setSysVersion(String version) {
        this.sysVersion = version;
    }

    public String getLinkVersion() {
        return this.linkVersion;
    }

    public void setLinkVersion(String version) {
        this.linkVersion = version;
    }

    public String getClientIp() {
        return this.clientIp;
    }

    public void setClientIp(String ip) {
        this.clientIp = ip;
    }

    public String getServerIp() {
        return this.serverIp;
    }

    public void setServerIp(String ip) {
        this.serverIp = ip;
    }

    public int getServerPort() {
        return this.serverPort;
    }

    public void setServerPort(int port) {
        this.serverPort = port;
    }

    public String getCommand() {
        return this.command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public void setErrorCode(int code) {
        this.errorCode = code;
    }

    public int getCost() {
        return this.cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public long getSeqId() {
        return this.seqId;
    }

    public void setSeqId(long seqId) {
        this.seqId = seqId;
    }

    public int getApnType() {
        return this.apnType;
    }

    public void setApnType(int apnType) {
        this.apnType = apnType;
    }

    public String getApnName() {
        return this.apnName;
    }

    public void setApnName(String apnName) {
        this.apnName = apnName;
    }

    public long getTimeStamp() {
        return this.timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * The result holds only the set fields, so an insert leaves the omitted columns to the table's
     * defaults. For example, a record with only id 42 and userId 7 set yields {_id=42, userId=7}.
     */
    @Override // unnamed.DbModel
    public ContentValues toContentValues() {
        ContentValues v = new ContentValues();
        // _id is written only when it is set, so a record built from ContentValues without _id
        // produces no _id key.
        if (this.id != -2147389650) {
            v.put("_id", Long.valueOf(this.id));
        }
        if (this.userId != -2147389650) {
            v.put("userId", Long.valueOf(this.userId));
        }
        if (this.appVersion != DEFAULT_STRING) {
            v.put("appVersion", this.appVersion);
        }
        if (this.sysVersion != DEFAULT_STRING) {
            v.put("sysVersion", this.sysVersion);
        }
        if (this.linkVersion != DEFAULT_STRING) {
            v.put("linkVersion", this.linkVersion);
        }
        if (this.clientIp != DEFAULT_STRING) {
            v.put("clientIp", this.clientIp);
        }
        if (this.serverIp != DEFAULT_STRING) {
            v.put("serverIp", this.serverIp);
        }
        if (this.serverPort != -2147389650) {
            v.put("serverPort", Integer.valueOf(this.serverPort));
        }
        if (this.command != DEFAULT_STRING) {
            v.put("command", this.command);
        }
        if (this.errorCode != -2147389650) {
            v.put("errorCode", Integer.valueOf(this.errorCode));
        }
        if (this.cost != -2147389650) {
            v.put("cost", Integer.valueOf(this.cost));
        }
        if (this.seqId != -2147389650) {
            v.put("seqId", Long.valueOf(this.seqId));
        }
        if (this.apnType != -2147389650) {
            v.put("apnType", Integer.valueOf(this.apnType));
        }
        if (this.apnName != DEFAULT_STRING) {
            v.put("apnName", this.apnName);
        }
        if (this.timeStamp != -2147389650) {
            v.put("timeStamp", Long.valueOf(this.timeStamp));
        }
        if (this.extend != DEFAULT_STRING) {
            v.put("extend", this.extend);
        }
        return v;
    }

    /**
     * Only the keys that are present are applied; missing keys keep their current values. A
     * numeric key must hold a value that converts to a number: getAsLong and getAsInteger return
     * null otherwise, and unboxing that null throws NullPointerException.
     */
    @Override // unnamed.DbModel
    public void fromContentValues(ContentValues v) {
        if (v != null) {
            if (v.containsKey("_id")) {
                this.id = v.getAsLong("_id").longValue();
            }
            if (v.containsKey("userId")) {
                this.userId = v.getAsLong("userId").longValue();
            }
            if (v.containsKey("appVersion")) {
                this.appVersion = v.getAsString("appVersion");
            }
            if (v.containsKey("sysVersion")) {
                this.sysVersion = v.getAsString("sysVersion");
            }
            if (v.containsKey("linkVersion")) {
                this.linkVersion = v.getAsString("linkVersion");
            }
            if (v.containsKey("clientIp")) {
                this.clientIp = v.getAsString("clientIp");
            }
            if (v.containsKey("serverIp")) {
                this.serverIp = v.getAsString("serverIp");
            }
            if (v.containsKey("serverPort")) {
                this.serverPort = v.getAsInteger("serverPort").intValue();
            }
            if (v.containsKey("command")) {
                this.command = v.getAsString("command");
            }
            if (v.containsKey("errorCode")) {
                this.errorCode = v.getAsInteger("errorCode").intValue();
            }
            if (v.containsKey("cost")) {
                this.cost = v.getAsInteger("cost").intValue();
            }
            if (v.containsKey("seqId")) {
                this.seqId = v.getAsLong("seqId").longValue();
            }
            if (v.containsKey("apnType")) {
                this.apnType = v.getAsInteger("apnType").intValue();
            }
            if (v.containsKey("apnName")) {
                this.apnName = v.getAsString("apnName");
            }
            if (v.containsKey("timeStamp")) {
                this.timeStamp = v.getAsLong("timeStamp").longValue();
            }
            if (v.containsKey("extend")) {
                this.extend = v.getAsString("extend");
            }
        }
    }

    /**
     * Two records are equal when they are of the same class and share an id, whatever their other
     * fields. So records whose ids are all still the sentinel compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MonitorInfo other = (MonitorInfo) obj;
        return getId() == other.getId();
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by xor-ing its two halves, then adds 31*17 = 527. For
        // example, id 5 gives 527 + 5 = 532. Like equals, it depends only on the id.
        return (31 * 17) + ((int) (this.id ^ (this.id >>> 32)));
    }
}
