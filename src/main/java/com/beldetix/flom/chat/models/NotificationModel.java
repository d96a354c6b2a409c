/*
 * Holds a chat push notification decoded from JSON strings with Gson, and turns its nested parts
 * into the app's networking models. generateFromStrings fills each field from its own JSON string,
 * while generateFromInfoReaction fills sender, recipient, message and room from one combined
 * reaction object. The nested classes mirror the JSON shapes, and several offer converters to
 * UserModel, AvatarModel, FileModel, RoomModel or GroupModel. getIdFromModel then picks a chat id
 * from whichever of room, group or sender was filled.
 */
package com.beldetix.flom.chat.models;

import android.text.TextUtils;

import com.beldetix.flom.networking.models.AvatarModel;
import com.beldetix.flom.networking.models.GroupModel;
import com.beldetix.flom.networking.models.ImageAvatarModel;
import com.beldetix.flom.networking.models.RoomModel;
import com.beldetix.flom.networking.models.UserModel;

import java.io.Serializable;

import com.google.gson.Gson;

public class NotificationModel implements Serializable {

    public UserForChat from;
    public UserForChat to;
    public Message message;
    public File file;
    public Location location;
    public String roomId;
    public Room room;
    public Group group;
    /**
     * Neither generator method sets this, and toString leaves it out.
     */
    public long timestamp;


    /**
     * Each non-empty string is parsed into its own field. An empty or null string leaves that
     * field as it was rather than resetting it to null, so a second call keeps values from the
     * first. roomId is copied as given, even when empty. Malformed JSON makes Gson throw partway
     * through, and fields parsed before that point stay set.
     */
    public void generateFromStrings(String fromString, String toString, String messageString,
                                    String roomIdString, String fileString, String locationString,
                                    String roomString, String groupString) {


        // A new Gson per call; nothing is shared between calls.
        Gson parser = new Gson();

        if (!TextUtils.isEmpty(fromString))
            this.from = parser.fromJson(fromString, UserForChat.class);

        if (!TextUtils.isEmpty(toString))
            this.to = parser.fromJson(toString, UserForChat.class);

        if (!TextUtils.isEmpty(messageString))
            this.message = parser.fromJson(messageString, Message.class);

        this.roomId = roomIdString;

        if (!TextUtils.isEmpty(fileString))
            this.file = parser.fromJson(fileString, File.class);

        if (!TextUtils.isEmpty(locationString))
            this.location = parser.fromJson(locationString, Location.class);

        if (!TextUtils.isEmpty(roomString))
            this.room = parser.fromJson(roomString, Room.class);

        if (!TextUtils.isEmpty(groupString))
            this.group = parser.fromJson(groupString, Group.class);

    }


    /**
     * The input must be one JSON object in the InfoForReaction shape; if Gson returns null, the
     * field reads that follow throw NullPointerException. Its messageModel becomes message, and
     * pushType and the plain message string are dropped. Unlike generateFromStrings, each of the
     * five fields is overwritten even with null. file, location and group are left untouched.
     */
    public void generateFromInfoReaction(String infoReactionString) {
        Gson jsonParser = new Gson();
        InfoForReaction infoForReaction = jsonParser.fromJson(infoReactionString, InfoForReaction.class);
        this.from = infoForReaction.from;
        this.to = infoForReaction.to;
        this.message = infoForReaction.messageModel;
        this.roomId = infoForReaction.roomId;
        this.room = infoForReaction.room;
    }


    /**
     * Requires message to be set, otherwise this throws NullPointerException.
     */
    public Attributes getAttributes() {
        return this.message.attributes;
    }


    @Override
    public String toString() {
        // to and timestamp are not printed.
        return "NotificationModel{" +
                "from=" + from +
                ", message=" + message +
                ", file=" + file +
                ", location=" + location +
                ", roomId='" + roomId + '\'' +
                ", room=" + room +
                ", group=" + group +
                '}';
    }


    /**
     * The checks run in priority order room, group, then sender. For example, with both room and
     * from set, room.id is returned. The result is null when none of the three is set, and the
     * roomId field is never consulted.
     */
    public String getIdFromModel() {
        if (this.room != null)
            return this.room.id;

        else if (this.group != null)
            return this.group.id;

        else if (this.from != null)
            return this.from.id;

        else
            return null;

    }


    public class UserForChat implements Serializable {
        public String id;
        public String name;
        public long created;
        public Avatar avatar;
        public String thumb;
        public String phoneNumber;


        /**
         * A missing avatar gives an empty AvatarModel. Otherwise thumbnail and picture are both
         * set to non-null ImageAvatarModel objects, left empty when the matching source image is
         * absent, so callers need no null check on them.
         */
        public AvatarModel getAvatarModelFromThisModel() {
            if (avatar == null) {
                return new AvatarModel();
            }

            AvatarModel model = new AvatarModel();
            ImageAvatarModel modelThumb = new ImageAvatarModel();
            if (avatar.thumbnail != null) {
                modelThumb.mimeType = avatar.thumbnail.mimeType;
                modelThumb.nameOnServer = avatar.thumbnail.nameOnServer;
                modelThumb.originalName = avatar.thumbnail.originalName;
                modelThumb.size = avatar.thumbnail.size;
            }
            model.thumbnail = modelThumb;

            ImageAvatarModel modelPicture = new ImageAvatarModel();
            if (avatar.picture != null) {
                modelPicture.mimeType = avatar.picture.mimeType;
                modelPicture.nameOnServer = avatar.picture.nameOnServer;
                modelPicture.originalName = avatar.picture.originalName;
                modelPicture.size = avatar.picture.size;
            }
            model.picture = modelPicture;

            return model;
        }

        /**
         * id goes into _id, and thumb is not carried over.
         */
        public UserModel getUserModelFromThisModel() {

            UserModel model = new UserModel();
            model._id = this.id;
            model.name = this.name;
            model.created = this.created;
            model.avatar = getAvatarModelFromThisModel();
            model.phoneNumber = this.phoneNumber;

            return model;
        }
    }


    public class Message implements Serializable {

        public String id;
        public String message;
        public Attributes attributes;
        public long created;
        public int type;


        @Override
        public String toString() {
            return "Message{" +
                    "id='" + id + '\'' +
                    ", message='" + message + '\'' +
                    ", attributes='" + attributes + '\'' +
                    ", type=" + type +
                    '}';
        }
    }

    public class File implements Serializable {

        public FileDetails file;
        public FileDetails thumb;


        /**
         * file is dereferenced without a check, so it must be present; thumb is optional. A
         * numeric size becomes text, so 2048 turns into "2048". duration is copied only for the
         * main file, not for the thumb.
         */
        public FileModel getFileModelFromThisModel() {

            FileModel fileModel = new FileModel();

            FileModelDetails fileModelDetails = new FileModelDetails();
            fileModelDetails.name = this.file.name;
            fileModelDetails.size = String.valueOf(this.file.size);
            fileModelDetails.id = this.file.id;
            fileModelDetails.mimeType = this.file.mimeType;
            fileModelDetails.duration = this.file.duration;

            fileModel.file = fileModelDetails;

            if (this.thumb != null) {
                FileModelDetails thumbDetails = new FileModelDetails();
                thumbDetails.name = this.thumb.name;
                thumbDetails.size = String.valueOf(this.thumb.size);
                thumbDetails.id = this.thumb.id;
                thumbDetails.mimeType = this.thumb.mimeType;

                fileModel.thumb = thumbDetails;
            }


            return fileModel;
        }

    }

    public class Location implements Serializable {

        public String lat;
        public String lng;

        @Override
        public String toString() {
            return "Location{" +
                    "lat='" + lat + '\'' +
                    ", lng='" + lng + '\'' +
                    '}';
        }
    }

    public class Room implements Serializable {
        public String id;
        public String name;
        public long created;
        public String thumb;
        public String owner;

        /**
         * thumb is not copied into the RoomModel.
         */
        public RoomModel getRoomModelFromThisModel() {

            RoomModel model = new RoomModel();
            model._id = this.id;
            model.name = this.name;
            model.created = this.created;
            model.owner = this.owner;

            return model;
        }
    }

    public class Group implements Serializable {
        public String id;
        public String name;
        public long created;
        public String thumb;


        /**
         * thumb is not copied into the GroupModel.
         */
        public GroupModel getGroupModelFromThisModel() {

            GroupModel model = new GroupModel();
            model._id = id;
            model.name = name;
            model.created = created;

            return model;
        }
    }

    public class Avatar implements Serializable {
        public AvatarImage thumbnail;
        public AvatarImage picture;

    }

    public class AvatarImage implements Serializable {
        public String mimeType;
        public String nameOnServer;
        public String originalName;
        public long size;
    }


    public class FileDetails implements Serializable {
        public String id;
        public String name;
        public long size;
        public String mimeType;
        public float duration;

    }

    /**
     * Shape of the single JSON payload read by generateFromInfoReaction.
     */
    public class InfoForReaction implements Serializable {
        public UserForChat from;
        public UserForChat to;
        public int pushType;
        public String message;
        public Message messageModel;
        public String roomId;
        public Room room;
    }
}
