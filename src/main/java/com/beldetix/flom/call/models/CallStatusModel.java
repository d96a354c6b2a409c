/*
 * Serializable snapshot of a call that lists connected users, caller and callee ids, room id,
 * integer type and status codes, and start and creation times.
 */
package com.beldetix.flom.call.models;

import java.io.Serializable;
import java.util.Arrays;

public class CallStatusModel implements Serializable {

    public String[] connectedUsers;
    public String _id;
    public int type;
    public int status;
    public int callStatus;
    public long callStartAt;
    public String callerUserId;
    public String calleeUserId;
    public long created;
    public String callRoomId;

    @Override
    public String toString() {
        // Arrays.toString prints the connectedUsers elements rather than the array reference, and
        // prints null when the array is null.
        return "CallStatusModel{" +
                "connectedUsers=" + Arrays.toString(connectedUsers) +
                ", _id='" + _id + '\'' +
                ", type=" + type +
                ", status=" + status +
                ", callStatus=" + callStatus +
                ", callStartAt=" + callStartAt +
                ", callerUserId='" + callerUserId + '\'' +
                ", calleeUserId='" + calleeUserId + '\'' +
                ", created=" + created +
                ", callRoomId='" + callRoomId + '\'' +
                '}';
    }
}
