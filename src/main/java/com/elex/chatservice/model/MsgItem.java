/*
 * Holds one chat message and classifies it: post picks the kind, and each is-method compares post
 * with one constant. media marks stickers and photos. attachmentId carries a language key with
 * args, which parseAttachmentId resolves through LanguageManager. The sender is looked up in
 * UserManager by uid, and isSelfMsg compares that uid with the current player's.
 */
package com.elex.chatservice.model;

import android.content.Context;

import com.talvidor.chatservicev2.utils.AZConstants;

import org.apache.commons.lang.StringUtils;

import java.util.Arrays;

/**
 * One chat message as the game hands it over. post is its kind: 0 a player's text, each kind
 * below a message the game makes; a kind past LAST_KIND is one this version cannot show.
 */
public class MsgItem {
    /**
     * The constants run from 1 to 22 without gaps, and LAST_KIND equals the highest; adding a kind
     * means raising LAST_KIND too, or isVersionInvalid treats the new kind as unknown.
     */
    public static final int SYSTEM_BY_KEY = 1, HORN = 2, TIP = 3, USER_AD = 4, SHARE_COMMENT = 5,
            BATTLE_REPORT = 6, DETECT_REPORT = 7, FB_FORMATION_SHARE = 8, CREATE_EQUIP = 9, EQUIP = 10,
            NEW_CREATE_EQUIP = 11, EQUIPMENT_MEDAL_SHARE = 12, ALLIANCE_TREASURE = 13, HERO_SHARE = 14,
            COORDINATE_SHARE = 15, SEVEN_DAY = 16, SCIENCE_MAX_SHARE = 17, ALLIANCE_COMMON_SHARE = 18,
            SEVEN_DAY_NEW_SHARE = 19, FAVOUR_POINT_SHARE = 20, WOUNDED_SHARE = 21, SHAMO_INHESION_SHARE = 22,
            LAST_KIND = 22;
    /** getMsgItemType of a sticker or photo. */
    public static final int ITEM_TYPE_MEDIA = 3;

    public int _id;
    public String uid;
    public int post;
    public String msg;
    /** JSON such as {"stickers":"setId|documentId"} or {"photo":"…"}. */
    public String media;
    /** "key|arg|…" (or "id__key|arg|…") of a message the game makes. */
    public String attachmentId;
    public boolean hasTranslated;
    public String translateMsg;
    public String translatedLang;
    public String currentText;
    public boolean isNewMsg;
    public ChatChannel chatChannel;

    public UserInfo getUser() {
        // UserManager.getUser creates and caches an empty UserInfo for a uid it has not met, so
        // this never returns null.
        return UserManager.getInstance().getUser(uid);
    }

    public int getMsgItemType(Context context) {
        // Only whether media is non-empty decides, so a message with both text and media counts as
        // media.
        return isMediaMsg() ? ITEM_TYPE_MEDIA : 0;
    }

    /** The text of the key in attachmentId, with its args when withArgs; defaultText without one. */
    public String parseAttachmentId(Context context, String defaultText, boolean hasTranslation, boolean withArgs) {
        // StringUtils.split treats adjacent separators as one and returns null for a null
        // attachmentId, so "key||a" gives ["key","a"]. With the text "{0} got {1}", "win|Bob|3"
        // gives "Bob got 3".
        String[] parts = StringUtils.split(attachmentId, "|");
        if (parts == null || parts.length == 0)
            return defaultText;
        if (!withArgs)
            return LanguageManager.getLangByKey(parts[0]);
        // The args are the parts after the key; a placeholder whose index is past them stays as
        // written, e.g. "{2}" with two args.
        return LanguageManager.getLangByKey(parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** Part index of attachmentId "colour|treasureKey", "" when there is none. */
    public String getAllianceTreasureInfo(int index) {
        String[] parts = StringUtils.split(attachmentId, "|");
        // An index at or past the part count gives "", and so does a null attachmentId.
        return parts != null && index < parts.length ? parts[index] : "";
    }

    public boolean isSelfMsg() {
        // A null uid is never the player's own; the current id starts as "" in UserManager.
        return uid != null && uid.equals(UserManager.getInstance().getCurrentUserId());
    }

    public boolean isOutOwner() {
        return isSelfMsg();
    }

    public boolean isSystemMessage() {
        // Any positive post counts, including kinds past LAST_KIND; 0 or below is a player's
        // message.
        return post > 0;
    }

    public boolean isMediaMsg() {
        return StringUtils.isNotEmpty(media);
    }

    public boolean isStickersMsg() {
        // The result of readMedia is checked for a "stickers" key; the photo check below works the
        // same way with "photo".
        return isMediaMsg() && AZConstants.readMedia(media).containsKey("stickers");
    }

    public boolean isPhotoImageMsg() {
        return isMediaMsg() && AZConstants.readMedia(media).containsKey("photo");
    }

    public boolean isVersionInvalid() {
        // Post 23 is unknown to this version, while 22 is still shown.
        return post > LAST_KIND;
    }

    public boolean isSystemMessageByKey() {
        return post == SYSTEM_BY_KEY;
    }

    public boolean isHornMessage() {
        return post == HORN;
    }

    public boolean isTipMsg() {
        return post == TIP;
    }

    public boolean isUserADMsg() {
        return post == USER_AD;
    }

    public boolean isShareCommentMsg() {
        return post == SHARE_COMMENT;
    }

    public boolean isBattleReport() {
        return post == BATTLE_REPORT;
    }

    public boolean isDetectReport() {
        return post == DETECT_REPORT;
    }

    public boolean isFBFormationShare() {
        return post == FB_FORMATION_SHARE;
    }

    public boolean isCreateEquipMessage() {
        return post == CREATE_EQUIP;
    }

    public boolean isEquipMessage() {
        return post == EQUIP;
    }

    public boolean isNewCreateEquipMessage() {
        return post == NEW_CREATE_EQUIP;
    }

    public boolean isEquipmentMedalShare() {
        return post == EQUIPMENT_MEDAL_SHARE;
    }

    public boolean isAllianceTreasureMessage() {
        return post == ALLIANCE_TREASURE;
    }

    public boolean isHeroShareMessage() {
        return post == HERO_SHARE;
    }

    public boolean isCoordinateShareMessage() {
        return post == COORDINATE_SHARE;
    }

    public boolean isSevenDayMessage() {
        return post == SEVEN_DAY;
    }

    public boolean isScienceMaxShare() {
        return post == SCIENCE_MAX_SHARE;
    }

    public boolean isAllianceCommonShare() {
        return post == ALLIANCE_COMMON_SHARE;
    }

    public boolean isSevenDayNewShare() {
        return post == SEVEN_DAY_NEW_SHARE;
    }

    public boolean isFavourPointShare() {
        return post == FAVOUR_POINT_SHARE;
    }

    public boolean isWoundedShare() {
        return post == WOUNDED_SHARE;
    }

    public boolean isShamoInhesionShare() {
        return post == SHAMO_INHESION_SHARE;
    }
}
