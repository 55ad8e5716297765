/*
 * Turns a chat MsgItem into display-ready styled text and pre-measured text layouts for a chat
 * bubble. setMessageObject picks the raw text from the message or its media, and
 * checkShareOrSpecialMessage may replace it with localized text for share, report and system
 * messages. The text then goes through HTML conversion, coordinate-link insertion and emoji
 * replacement, and generateLayout measures it. generateLayout adds icons and colour or click
 * spans, then splits the StaticLayout into TextLayoutBlocks and records width, height and offsets
 * in public fields for the cell drawing code. Sticker messages resolve a document from a
 * "setId|docId" string. Most static type checks inspect document attributes or MIME types.
 */
package com.talvidor.chatservicev2.Model;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.View;

import com.elex.chatservice.controller.ChatServiceController;
import com.elex.chatservice.controller.JniController;
import com.elex.chatservice.model.ChatChannel;
import com.elex.chatservice.model.ConfigManager;
import com.elex.chatservice.model.LanguageManager;
import com.elex.chatservice.model.MsgItem;
import com.elex.chatservice.model.UserInfo;
import com.elex.chatservice.model.UserManager;
import com.talvidor.chatservicev2.CSApplication;
import com.talvidor.chatservicev2.Controller.AZMessageController;
import com.talvidor.chatservicev2.R;
import com.talvidor.chatservicev2.utils.AZConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.Emoji;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.VideoEditedInfo;
import org.telegram.messenger.query.StickersQuery;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.Theme;

public class CSMessageObject {
	/**
	 * Send-state codes for an outgoing message: sending, failed, and delivered.
	 */
	public static final int MESSAGE_SEND_STATE_SENDING = 0;
    public static final int MESSAGE_SEND_STATE_SEND_ERROR = 1;
    public static final int MESSAGE_SEND_STATE_SENT = 2;

    /**
     * Source message that every text, type and layout decision here reads from; setMessageObject
     * replaces it.
     */
    public MsgItem messageOwner;
    /**
     * Text to display. It starts as plain text and, once a layout is generated, becomes a Spanned
     * with HTML, link and emoji spans.
     */
    public CharSequence messageText;
    public ArrayList<TLRPC.PhotoSize> photoThumbs;
    public VideoEditedInfo videoEditedInfo;
    public CSMessageObject replyMessageObject;
    /**
     * Sender info taken from messageOwner when the object is set. getTextWidth and generateLayout
     * use its monthCard value to reserve extra width.
     */
    private UserInfo fromUser;

    /**
     * When set, getType reports the date-row type 4 no matter what the message holds.
     */
    public boolean isDateObject;

    /**
     * Photo entry read from the media JSON. It holds the string "null" when the media has no photo
     * key.
     */
    private String photoImage;

    /**
     * With generateLayout false, only the raw text is chosen; emoji, links and StaticLayouts are
     * built later through checkLayout.
     */
    public CSMessageObject(MsgItem message, boolean generateLayout) {
        setMessageObject(message, generateLayout);
    }

    public boolean isOutOwner() {
        return messageOwner.isOutOwner();
    }

    public boolean isSystemMessage() {
        return messageOwner.isSystemMessage();
    }

    public boolean isSending() {
        return false;
    }

    /**
     * Row type for the chat list: 4 for date, tip and ad rows, 1 for media the user sent, 2 for
     * media from others, and 0 for every other message.
     */
    public int getType() {
        if(isDateObject || messageOwner.isTipMsg()|| messageOwner.isUserADMsg()) {
            return 4;    //date
        } else if (messageOwner != null && messageOwner.getMsgItemType(null) == MsgItem.ITEM_TYPE_MEDIA) {
            if (messageOwner.isSelfMsg()) {
                return 1;
            } else {
                return 2;
            }
        }else {
            return 0;
        }
    }

    /**
     * Order matters here. The raw text is chosen first, checkShareOrSpecialMessage then writes
     * messageOwner.currentText, and only that currentText is turned into HTML and laid out.
     * Changing currentText after this point has no effect until the method runs again.
     */
    public void setMessageObject(MsgItem message, boolean generateLayout) {
        messageOwner = message;
        fromUser = messageOwner.getUser();

        // Media messages carry a JSON string that AZConstants.readMedia splits into named entries
        // such as "stickers" and "photo".
        if (messageOwner != null && messageOwner.isMediaMsg()) {
            Map<String, String> mediaEntries = AZConstants.readMedia(messageOwner.media);

            // String.valueOf turns a missing map entry into the text "null", so the next check
            // compares against that word as well as null.
            stickers = String.valueOf(mediaEntries.get("stickers"));
            // A sticker resolves its document and thumbnail first, so the caption can begin with
            // the sticker's alt emoji, e.g. an alt of a smiley gives that smiley, a space and the
            // localized AttachSticker label.
            if (stickers != null && !stickers.equals("null")) {
                document = getStickersDocument();
                generateThumbs(false);

                // getStickerChar returns null when no document was found in the cached sticker
                // set. The label is then shown alone.
                String stickerChar = getStickerChar();
                if (stickerChar != null && stickerChar.length() > 0)
                    messageText = String.format("%s %s", stickerChar, LocaleController.getString("AttachSticker", R.string.AttachSticker));
                else
                    messageText  = LocaleController.getString("AttachSticker", R.string.AttachSticker);
            }

            // A photo message treats its msg as a language key. When msg is empty, a fixed key
            // supplies a default caption.
            photoImage    = String.valueOf(mediaEntries.get("photo"));
            if(photoImage!=null && !photoImage.equals("null")){
                // A null msg skips this branch and goes to getLangByKey(null).
                if(message.msg!=null && message.msg.isEmpty()){
                    messageText = LanguageManager.getLangByKey(String.valueOf(90800159));
                }else{
                    messageText = LanguageManager.getLangByKey(message.msg);
                }
            }
        } else if (messageOwner.media != null && messageOwner.media.indexOf("{\"photo\":") != -1){
            // Plain messages whose media JSON starts a "photo" object are also treated as language
            // keys, even when isMediaMsg is false.
            messageText = LanguageManager.getLangByKey(message.msg);
        }else {
            messageText = message.msg;
        }
        // The steps below read messageOwner.currentText, which checkShareOrSpecialMessage always
        // fills (falling back to msg or ""). Without that call, convertLineBreak could receive a
        // null.
        if (generateLayout) {
        	checkShareOrSpecialMessage();

        	// A translation replaces the display text, except on share-comment messages, which
        	// keep their own text.
        	if(messageOwner.hasTranslated && !StringUtils.isEmpty(messageOwner.translateMsg) && !messageOwner.isShareCommentMsg()){
            	messageText = messageOwner.translateMsg;
            	messageOwner.currentText = messageOwner.translateMsg;
            }
        	String txt =  messageOwner.currentText;
        	// Newlines become <br/> first because Html.fromHtml folds raw newlines into spaces.
        	String html = convertLineBreak(txt);

        	// Coordinate links are inserted after line-break conversion, so they end up as
        	// anchors, and therefore URLSpans, in the parsed HTML.
        	html = insertCoordinateLink(html);
        	// Favour-point shares are parsed from the unconverted text, so they get neither <br/>
        	// breaks nor coordinate links.
        	messageText = Html.fromHtml(messageOwner.isFavourPointShare() ? txt : html);

        	// Messages with media are measured with the game text paint; all others use the normal
        	// message paint.
        	TextPaint paint = messageOwner.media != null ? Theme.chat_msgGameTextPaint : Theme.chat_msgTextPaint;
            // Passing an int array asks replaceEmoji to report an emoji-only count. Passing null
            // turns the big-emoji sizing off.
            int[] emojiOnly = AZMessageController.getInstance().allowBigEmoji ? new int[1] : null;
            messageText = Emoji.replaceEmoji(messageText, paint.getFontMetricsInt(), AndroidUtilities.dp(20), false, emojiOnly);

            // A message made only of one, two or three emoji gets larger emoji: 32, 28 or 24 dp,
            // each with its own paint metrics.
            if (emojiOnly != null && emojiOnly[0] >= 1 && emojiOnly[0] <= 3) {
                TextPaint paintToUse;
                int emojiSize;
                switch (emojiOnly[0]) {
                    case 1:
                        emojiSize = AndroidUtilities.dp(32);
                        paintToUse = Theme.chat_msgTextPaintOneEmoji;
                        break;
                    case 2:
                        emojiSize = AndroidUtilities.dp(28);
                        paintToUse = Theme.chat_msgTextPaintTwoEmoji;
                        break;
                    default:
                    case 3:
                        emojiSize = AndroidUtilities.dp(24);
                        paintToUse = Theme.chat_msgTextPaintThreeEmoji;
                        break;
                }
                // The cast is safe because replaceEmoji returns spannable text for this input.
                // Each EmojiSpan is resized in place, so messageText stays the same object.
                Emoji.EmojiSpan[] spans = ((Spannable) messageText).getSpans(0, messageText.length(), Emoji.EmojiSpan.class);
                if (spans != null && spans.length > 0) {
                    for (int a = 0; a < spans.length; a++) {
                        spans[a].replaceFontMetrics(paintToUse.getFontMetricsInt(), emojiSize);
                    }
                }
            }

            generateLayout(fromUser);
        }
    }

    /**
     * Returns the channel ID as the dialog key, or an empty string when there is no owner or
     * channel.
     */
    public String getDialogId() {
        if (messageOwner != null) {
            ChatChannel chatChannel = messageOwner.chatChannel;
            if (chatChannel != null) {
                return chatChannel.channelID;
            }
        }
        return "";
    }

    /**
     * Both helpers need message.media and its document to be non-null before looking at document
     * attributes.
     */
    public static boolean isStickerMessage(TLRPC.Message message) {
        return message.media != null && message.media.document != null && isStickerDocument(message.media.document);
    }

    public static boolean isMaskMessage(TLRPC.Message message) {
        return message.media != null && message.media.document != null && isMaskDocument(message.media.document);
    }

    public boolean isVideo() {
        return isVideoMessage(messageOwner);
    }

    public boolean isRoundVideo() {
        return isRoundVideoMessage(messageOwner);
    }

    public boolean isVoice() {
        return isVoiceMessage(messageOwner);
    }

    public boolean isMusic() {
        return isMusicMessage(messageOwner);
    }

    public boolean isGif() {
        return isGifMessage(messageOwner);
    }

    public boolean isMask() {
        return false;
    }

    public static boolean isPhoto(MsgItem messageOwner) {
        return false;
    }

    public static boolean isVideoMessage(MsgItem msgOwner) {
        return false;
    }

    public static boolean isRoundVideoMessage(MsgItem msgOwner) {
        return false;
    }

    public static boolean isVoiceMessage(MsgItem msgOwner) { return false; }

    public static boolean isMusicMessage(MsgItem msgOwner) {return false;}

    public static boolean isGifMessage(MsgItem msgOwner) { return false; }

    /**
     * True as soon as any attribute is a sticker attribute. A null document gives false.
     */
    public static boolean isStickerDocument(TLRPC.Document document) {
        if (document != null) {
            for (int a = 0; a < document.attributes.size(); a++) {
                TLRPC.DocumentAttribute attribute = document.attributes.get(a);
                if (attribute instanceof TLRPC.TL_documentAttributeSticker) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Like isStickerDocument, but the sticker attribute must also have its mask flag set.
     */
    public static boolean isMaskDocument(TLRPC.Document document) {
        if (document != null) {
            for (int a = 0; a < document.attributes.size(); a++) {
                TLRPC.DocumentAttribute attribute = document.attributes.get(a);
                if (attribute instanceof TLRPC.TL_documentAttributeSticker && attribute.mask) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only the first audio attribute is checked. Its voice flag is the answer, even if later audio
     * attributes exist.
     */
    public static boolean isVoiceDocument(TLRPC.Document document) {
        if (document != null) {
            for (int a = 0; a < document.attributes.size(); a++) {
                TLRPC.DocumentAttribute attribute = document.attributes.get(a);
                if (attribute instanceof TLRPC.TL_documentAttributeAudio) {
                    return attribute.voice;
                }
            }
        }
        return false;
    }

    /**
     * Voice web documents are recognised only by the exact MIME type audio/ogg.
     */
    public static boolean isVoiceWebDocument(TLRPC.TL_webDocument webDocument) {
        if (webDocument != null && webDocument.mime_type.equals("audio/ogg")) {
            return true;
        }
        return false;
    }

    public static boolean isImageWebDocument(TLRPC.TL_webDocument webDocument) {
        if (webDocument != null && webDocument.mime_type.startsWith("image/")) {
            return true;
        }
        return false;
    }

    public static boolean isVideoWebDocument(TLRPC.TL_webDocument webDocument) {
        if (webDocument != null && webDocument.mime_type.startsWith("video/")) {
            return true;
        }
        return false;
    }

    /**
     * Opposite of isVoiceDocument: the first audio attribute counts as music when it is not voice.
     */
    public static boolean isMusicDocument(TLRPC.Document document) {
        if (document != null) {
            for (int a = 0; a < document.attributes.size(); a++) {
                TLRPC.DocumentAttribute attribute = document.attributes.get(a);
                if (attribute instanceof TLRPC.TL_documentAttributeAudio) {
                    return !attribute.voice;
                }
            }
        }
        return false;
    }

    /**
     * A video attribute makes the document a video unless it is round. An animated attribute turns
     * it into a GIF instead, but only while both sides are within 1280 pixels. A round_message
     * attribute returns false at once.
     */
    public static boolean isVideoDocument(TLRPC.Document document) {
        if (document != null) {
            boolean isAnimated = false;
            int width = 0;
            int height = 0;
            boolean isVideo = false;
            for (int a = 0; a < document.attributes.size(); a++) {
                TLRPC.DocumentAttribute attribute = document.attributes.get(a);
                if (attribute instanceof TLRPC.TL_documentAttributeVideo) {
                    if (attribute.round_message) {
                        return false;
                    }
                    isVideo = true;
                    width = attribute.w;
                    height = attribute.h;
                } else if (attribute instanceof TLRPC.TL_documentAttributeAnimated) {
                    isAnimated = true;
                }
            }
            // Oversized animations still count as video. For example, an animated 1920x1080 clip
            // returns true here, while a 640x480 one returns false.
            if (isAnimated && (width > 1280 || height > 1280)) {
                isAnimated = false;
            }
            return isVideo && !isAnimated;
        }
        return false;
    }

    /**
     * A GIF needs a thumbnail and a MIME type, and then either an image/gif type or an MP4 that
     * isNewGifDocument accepts.
     */
    public static boolean isGifDocument(TLRPC.Document document) {
        return document != null && document.thumb != null && document.mime_type != null && (document.mime_type.equals("image/gif") || isNewGifDocument(document));

    }

    /**
     * An MP4 counts as a GIF when it has an animated attribute and the last video attribute's size
     * is within 1280 by 1280. With no video attribute, the size stays 0 and passes.
     */
    public static boolean isNewGifDocument(TLRPC.Document document) {
        if (document != null && document.mime_type != null && document.mime_type.equals("video/mp4")) {
            boolean isAnimated = false;
            int width = 0;
            int height = 0;
            for (int a = 0; a < document.attributes.size(); a++) {
                TLRPC.DocumentAttribute attribute = document.attributes.get(a);
                if (attribute instanceof TLRPC.TL_documentAttributeAnimated) {
                    isAnimated = true;
                } else if (attribute instanceof TLRPC.TL_documentAttributeVideo) {
                    width = attribute.w;
                    height = attribute.h;
                }
            }
            return isAnimated && width <= 1280 && height <= 1280;
        }
        return false;
    }

    /**
     * The last video attribute decides both the round flag and the size. A round 240x240 MP4
     * returns true; a round 1600x1600 one returns false.
     */
    public static boolean isRoundVideoDocument(TLRPC.Document document) {
        if (document != null && document.mime_type != null && document.mime_type.equals("video/mp4")) {
            boolean isRound = false;
            int width = 0;
            int height = 0;
            for (int a = 0; a < document.attributes.size(); a++) {
                TLRPC.DocumentAttribute attribute = document.attributes.get(a);
                if (attribute instanceof TLRPC.TL_documentAttributeVideo) {
                    isRound = attribute.round_message;
                    width = attribute.w;
                    height = attribute.h;
                }
            }
            return isRound && width <= 1280 && height <= 1280;
        }
        return false;
    }
    
    /**
     * True only when the media object is the live-geolocation media type.
     */
    public static boolean isLiveLocationMessage(TLRPC.Message message) {
        return message.media instanceof TLRPC.TL_messageMediaGeoLive;
    }

    public boolean shouldEncryptPhotoOrVideo() {
        return shouldEncryptPhotoOrVideo(messageOwner);
    }

    public static boolean shouldEncryptPhotoOrVideo(MsgItem messageOwner) {
        return false;
    }

    public String getMusicTitle() {
        return getMusicTitle(true);
    }

    public String getMusicAuthor() {
        return getMusicAuthor(true);
    }

    public static int getMessageSize(MsgItem message) {
        return 0;
    }

    public int getSize() {
        return getMessageSize(messageOwner);
    }

    public String getMusicTitle(boolean unknown) {
        return "";
    }

    public String getMusicAuthor(boolean unknown) {
        return "";
    }

    /**
     * Factor used to scale inline icons down on very dense screens: 0.8 at DENSITY_XXHIGH and
     * above, 1.0 otherwise.
     */
    public double getScreenCorrectionFactor() {
        int density = CSApplication.applicationContext.getResources().getDisplayMetrics().densityDpi;
        if(density >= DisplayMetrics.DENSITY_XXHIGH)
            return 0.8;

        return 1.0;
    }
    
    /**
     * Builds or rebuilds the layout on demand and returns true only when it did. Empty text never
     * gets a layout.
     */
    public boolean checkLayout() {
    	if (messageText==null || messageText.length() == 0) {
            return false;
        }

        // A layout made for a different width is dropped. The width is the smaller tablet side or
        // the screen width, and the limit is a change of more than 52 dp from the width saved by
        // getTextWidth.
        if (layoutCreated) {
            int maxWidth = AndroidUtilities.isTablet() ? AndroidUtilities.getMinTabletSide() : AndroidUtilities.displaySize.x;
            if (Math.abs(generatedWithMinSize - maxWidth) > AndroidUtilities.dp(52)) {
                layoutCreated = false;
            }
        }

        if (!layoutCreated) {

        	TextPaint paint = messageOwner.media != null ? Theme.chat_msgGameTextPaint : Theme.chat_msgTextPaint;
            // Emoji are replaced again with the normal 20 dp size. This path does not redo the
            // big-emoji sizing from setMessageObject.
            messageText = Emoji.replaceEmoji(messageText, paint.getFontMetricsInt(), AndroidUtilities.dp(20), false);

            layoutCreated = true;
            generateLayout(fromUser);
            return true;
        }
        return false;
    }
    
    /**
     * Available text width is the base width minus 80 dp and 40 dp of margins. The base width is
     * saved for checkLayout. For example, at 1080 px and density 3 that gives 1080 - 240 - 120 =
     * 720 px.
     */
    public int getTextWidth() {
    	generatedWithMinSize = AndroidUtilities.isTablet() ? AndroidUtilities.getMinTabletSide() : AndroidUtilities.displaySize.x;
    	int maxWidth = generatedWithMinSize - AndroidUtilities.dp(80) - AndroidUtilities.dp(40);
    	
    	// Senders with a month card lose another 20 dp, e.g. 720 becomes 660 px at density 3,
    	// matching the 20 dp that generateLayout adds back to textWidth.
    	if(fromUser!=null && fromUser.monthCard > 0) {
    		maxWidth -= AndroidUtilities.dp(20);
    	}

        return maxWidth;
    }
    /**
     * Before Android N, long texts are split into StaticLayouts of this many lines each.
     */
    private static final int LINES_PER_BLOCK = 10;

    /**
     * Fills textLayoutBlocks, textWidth, textHeight, textXOffset, lastLineWidth and hasRtl. It
     * returns early and leaves the old values in place when the text is empty, when the message is
     * a sticker or photo, or when building the styled text throws.
     */
    public void generateLayout(final UserInfo userInfo) {
        // Sticker and photo messages are drawn as images, so no text layout is made for them.
        if (TextUtils.isEmpty(messageText) || messageOwner.isStickersMsg() || messageOwner.isPhotoImageMsg()) {
            return;
        }

        // Fresh list and zero width on every run, so repeated calls do not add up blocks or
        // widths.
        textLayoutBlocks = new ArrayList<>();
        textWidth = 0;

        SpannableStringBuilder tempMsg;
    	try {
	    	// tempMsg is a span-free copy of the text. Only the icons and spans chosen below are
	    	// added back, so the original URL and emoji spans on messageText are not carried over.
	    	if (messageText instanceof Spannable) {
		    	Spannable spannable = (Spannable)messageText;
		    	tempMsg = new SpannableStringBuilder(messageText);
		    	tempMsg.clearSpans();
		    	// spans below shift by one only when the system icon went in at 0
		    	int iconOffset = 0;
		    	// In channel types below 2, non-horn system messages get the system icon at
		    	// position 0. Html.fromHtml turns the img tag into one replacement character,
		    	// which is why iconOffset becomes 1.
		    	if(ChatServiceController.getCurrentChannelType() < 2 && messageOwner.isSystemMessage() && !messageOwner.isHornMessage()) {
		    		final Drawable d = Theme.chat_SysDrawable;
		    		Html.ImageGetter imageGetter = new Html.ImageGetter() {

	                    @Override
	                    public Drawable getDrawable(String source) {
	                        if (ConfigManager.getInstance().scaleFontandUI && ConfigManager.scaleRatio > 0) {
	                        	// The icon is drawn at 80 percent of its width and 90 percent of
	                        	// its height, shifted up 10 px. Both sizes are scaled by the UI
	                        	// ratio and the density factor when font scaling is on.
	                        	d.setBounds(0, -10, (int)(d.getIntrinsicWidth() * 0.8f * ConfigManager.scaleRatio * getScreenCorrectionFactor()), (int)(d.getIntrinsicHeight() * 0.9f * ConfigManager.scaleRatio * getScreenCorrectionFactor()) - 10);
	                        } else {
	                        	d.setBounds(0, -10, (int)(d.getIntrinsicWidth() * 0.8f), (int)(d.getIntrinsicHeight() * 0.9f) - 10);
	                        }
	                            
	                        return d;
	                    }
	            	};
	            	
	            	// The img source is only the drawable's string form. The ImageGetter ignores
	            	// it and always returns the captured drawable.
	            	CharSequence sysText =  Html.fromHtml("<img src='" + d + "'/>", imageGetter, null);
			    	tempMsg.insert(0, sysText);
			    	iconOffset = 1;
		    	}
		    	
		    	// Battle and detect reports get a report icon appended at half size, but only for
		    	// a player who belongs to an alliance.
		    	if ((messageOwner.isBattleReport() || messageOwner.isDetectReport())
		    			&& !UserManager.getInstance().getCurrentUser().allianceId.equals("")) {
		    		final Drawable d = Theme.chat_MailBattlerPortDrawable;
					Html.ImageGetter imageGetter = new Html.ImageGetter() {

						@Override
						public Drawable getDrawable(String source) {
							if (ConfigManager.getInstance().scaleFontandUI && ConfigManager.scaleRatio > 0) {
								d.setBounds(0, 0, (int)(d.getIntrinsicWidth() * 0.5f * ConfigManager.scaleRatio * getScreenCorrectionFactor()), (int)(d.getIntrinsicHeight() * 0.5f * ConfigManager.scaleRatio * getScreenCorrectionFactor()));
							} else {
								d.setBounds(0, 0, (int)(d.getIntrinsicWidth() * 0.5f), (int)(d.getIntrinsicHeight() * 0.5f));

							}

							return d;
						}
					};

					CharSequence sysText =  Html.fromHtml("<img src='" + d + "'/>", imageGetter, null);
					tempMsg.append(sysText);
				} else if (messageOwner.isFavourPointShare() ){
                    final Drawable d = Theme.chat_PointShareDrawable;
                    Html.ImageGetter imageGetter = new Html.ImageGetter() {
                        @Override
                        public Drawable getDrawable(String source) {
                            if (ConfigManager.getInstance().scaleFontandUI && ConfigManager.scaleRatio > 0) {
                                d.setBounds(0, 0, (int)(d.getIntrinsicWidth() * 0.5f * ConfigManager.scaleRatio * getScreenCorrectionFactor()), (int)(d.getIntrinsicHeight() * 0.5f * ConfigManager.scaleRatio * getScreenCorrectionFactor()));
                            } else {
                                d.setBounds(0, 0, (int)(d.getIntrinsicWidth() * 0.5f), (int)(d.getIntrinsicHeight() * 0.5f));
                            }
                            return d;
                        }
                    };
                    CharSequence sysText =  Html.fromHtml("<img src='" + d + "'/>", imageGetter, null);
                    tempMsg.append(sysText);
                }else if(messageOwner.isFBFormationShare()){
					final Drawable d = Theme.chat_FormationShareDrawable;
					Html.ImageGetter imageGetter = new Html.ImageGetter() {
						@Override
						public Drawable getDrawable(String source) {
							if (ConfigManager.getInstance().scaleFontandUI && ConfigManager.scaleRatio > 0) {
								d.setBounds(0, 0, (int)(d.getIntrinsicWidth() * 0.5f * ConfigManager.scaleRatio * getScreenCorrectionFactor()), (int)(d.getIntrinsicHeight() * 0.5f * ConfigManager.scaleRatio * getScreenCorrectionFactor()));
							} else {
								d.setBounds(0, 0, (int)(d.getIntrinsicWidth() * 0.5f), (int)(d.getIntrinsicHeight() * 0.5f));
							}
							return d;
						}
					};
					CharSequence sysText =  Html.fromHtml("<img src='" + d + "'/>", imageGetter, null);
					tempMsg.append(sysText);
				} else if(messageOwner.isCreateEquipMessage()) {
		    		Spanned msgSpanned = Html.fromHtml(messageOwner.msg);
                    tempMsg.append(new SpannableString(msgSpanned));
                }
		    	else if (messageOwner.isEquipMessage() || messageOwner.isNewCreateEquipMessage()) {
		    		// The equipment name is coloured by its colour index. The span position is the
		    		// name's index in messageText plus iconOffset, which allows for the inserted
		    		// system icon. An 80 percent equipment icon is then appended.
		    		int color = getColorByIndex(colorIndex);
		    		int start = messageText.toString().indexOf(equipName) + iconOffset;
		    		tempMsg.setSpan(new ForegroundColorSpan(color), start, start + equipName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		    		CharSequence equipIcon=null;
					final Drawable d = Theme.chat_EquipShareDrawable;
					Html.ImageGetter imageGetter = new Html.ImageGetter() {

						@Override
						public Drawable getDrawable(String source) {
							if (ConfigManager.getInstance().scaleFontandUI && ConfigManager.scaleRatio > 0) {
								d.setBounds(0, 0, (int)(d.getIntrinsicWidth() * 0.8f * ConfigManager.scaleRatio * getScreenCorrectionFactor()), (int)(d.getIntrinsicHeight() * 0.8f * ConfigManager.scaleRatio * getScreenCorrectionFactor()));
							} else {
								d.setBounds(0, 0, (int)(d.getIntrinsicWidth() * 0.8f), (int)(d.getIntrinsicHeight() * 0.8f));
							}
							return d;
						}
					};

					equipIcon =  Html.fromHtml("<img src='" + d + "'/>", imageGetter, null);
                    tempMsg.append(equipIcon);
		    		
		    	} else if (messageOwner.isEquipmentMedalShare()) {
		    		int color = getColorByIndex(colorIndex);
		    		int start = messageText.toString().indexOf(equipName) + iconOffset;
		    		tempMsg.setSpan(new ForegroundColorSpan(color), start, start + equipName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		    		CharSequence equipIcon=null;
		    		// The medal icon is appended only for the three-part "key;colorIndex;flag"
		    		// format with a numeric flag of 1. Two-part messages keep only the coloured
		    		// name.
		    		if(StringUtils.isNotEmpty(messageOwner.msg)) {
		    			String msg = messageOwner.msg;
		    			
		    			//key;colorIndex;flag
		    			String[] strs = msg.split("\\;");
		    			
		    			if(strs.length == 3) {
		    				
		    				final Drawable d = Theme.chat_EquipShareDrawable;
		    				if(StringUtils.isNumeric(strs[2]) && Integer.parseInt(strs[2]) == 1) {
		    					Html.ImageGetter imageGetter = new Html.ImageGetter() {
			    					 
			                        @Override
			                        public Drawable getDrawable(String source) {
			                            if (ConfigManager.getInstance().scaleFontandUI && ConfigManager.scaleRatio > 0) {
			                            	d.setBounds(0, 0, (int)(d.getIntrinsicWidth() * 0.8f * ConfigManager.scaleRatio * getScreenCorrectionFactor()), (int)(d.getIntrinsicHeight() * 0.8f * ConfigManager.scaleRatio * getScreenCorrectionFactor()));
			                            } else {
											d.setBounds(0, 0, (int)(d.getIntrinsicWidth() * 0.8f), (int)(d.getIntrinsicHeight() * 0.8f));
			                            }
			                                
			                            return d;
			                        }
				            	};

				            	equipIcon =  Html.fromHtml("<img src='" + d + "'/>", imageGetter, null);
                                tempMsg.append(equipIcon);
		    				}
		    			}
		    			
		    		}
		    	} else if (messageOwner.isAllianceTreasureMessage()) {
		    		// Treasure messages colour the treasure name only when
		    		// checkShareOrSpecialMessage found a name.
		    		if(StringUtils.isNotEmpty(allianceTreasureName)) {
		    			int color = getColorByIndex(colorIndex);
			    		int start = messageText.toString().indexOf(allianceTreasureName) + iconOffset;
			    		tempMsg.setSpan(new ForegroundColorSpan(color), start, start + allianceTreasureName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		    		}
		    	} else if (messageOwner.isHeroShareMessage()) {
		    		int color = getColorByIndex(colorIndex);
		    		int start = messageText.toString().indexOf(equipName) + iconOffset;
		    		tempMsg.setSpan(new ForegroundColorSpan(color), start, start + equipName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		    	} else {
		    		// Every other message turns each URL span, including the coordinate anchors
		    		// from insertCoordinateLink, into a clickable range on the copy.
		    		int l = messageText.length();
		            URLSpan[] spans = spannable.getSpans(0, l, URLSpan.class);
		            for (URLSpan urlSpan : spans) {
		            	
		            	// For system messages, the range is shifted by iconOffset. The end is
		            	// clamped so it never passes the text length l: an end at or past l - 1
		            	// becomes l.
		            	if (messageOwner.isSystemMessage()){
                            int substart = spannable.getSpanEnd(urlSpan)+iconOffset;
                            int subend = substart > l - 1 ? l : substart;
		            		if (messageOwner.isCoordinateShareMessage())
		            			subend = substart <= l ? subend : l;
		            		tempMsg.setSpan(new ClickableSpan() {
		                		@Override
		                		public void onClick(View view) {
	
			                	}
		                	}, spannable.getSpanStart(urlSpan)+iconOffset, subend, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		            	} else {
		            		// For other messages, the range ends one character before the original
		            		// URL span's end.
		            		tempMsg.setSpan(new ClickableSpan() {
		                		@Override
		                		public void onClick(View view) {
	
			                	}
			                }, spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan) - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		            	}
		            	   
		            }
		    	}
	    	} else {
	    		// Text that is not spannable is laid out directly from messageText further down.
	    		tempMsg = null;
	    	}
    	} catch(Exception e) {
    		// Any failure while building styled text leaves the previous layout fields as they
    		// were.
    		FileLog.e(e);
    		return;
    	}
	    	
    	// getTextWidth also records generatedWithMinSize, which checkLayout later compares against
    	// to decide whether to rebuild.
    	int maxWidth = getTextWidth();
        TextPaint paint = Theme.chat_msgTextPaint;
        StaticLayout textLayout;

        try {
            if (tempMsg != null) {
                textLayout = new StaticLayout(tempMsg, paint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            } else {
                textLayout = new StaticLayout(messageText, paint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            }
        } catch (Exception e) {
            FileLog.e(e);
            return;
        }

        // Reported height includes 20 dp of padding on top of the laid-out text.
        textHeight = textLayout.getHeight() + AndroidUtilities.dp(20);
        int linesCount = textLayout.getLineCount();
        // On Android N and later, everything is one block. Before N, the lines are cut into blocks
        // of ten, e.g. 23 lines give ceil(2.3) = 3 blocks of 10, 10 and 3 lines.
        int blocksCount = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? 1 : (int) Math.ceil((float) linesCount / LINES_PER_BLOCK);
        int linesOffset = 0;
        float prevOffset = 0;

        for (int a = 0; a < blocksCount; a++) {
        	// On N and later the single block takes every line. Before N, the last block takes
        	// only the remaining lines.
        	int currentBlockLinesCount = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? linesCount : Math.min(LINES_PER_BLOCK, linesCount - linesOffset);
            
            TextLayoutBlock block = new TextLayoutBlock();

            // A single block reuses the full layout at offset 0 and takes the whole textHeight.
            if (blocksCount == 1) {
                block.textLayout = textLayout;
                block.textYOffset = 0;
                block.charactersOffset = 0;
                block.height = textHeight;
            } else {
                // The block's character range runs from the start of its first line to the end of
                // its last line in the full layout.
                int startCharacter = textLayout.getLineStart(linesOffset);
                int endCharacter = textLayout.getLineEnd(linesOffset + currentBlockLinesCount - 1);
                // An empty or inverted range adds no block. linesOffset is not advanced in that
                // case, so the loop moves on with the same offset.
                if (endCharacter < startCharacter) {
                    continue;
                }
                block.charactersOffset = startCharacter;
                block.charactersEnd = endCharacter;

                try {
                    // the slice is of the text that textLayout laid out, icons and spans included
                    block.textLayout = new StaticLayout(tempMsg != null ? tempMsg : messageText, startCharacter, endCharacter, paint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

                    // The block is drawn at the top of its first line in the full layout, so the
                    // stacked blocks line up with the unsplit text.
                    block.textYOffset = textLayout.getLineTop(linesOffset);
                    // After the first block, the height is first set from the gap between this
                    // block's top and the previous block's top. It is then raised to at least the
                    // bottom of the block's own last line.
                    if (a != 0) {
                        block.height = (int) (block.textYOffset - prevOffset);
                    }
                    block.height = Math.max(block.height, block.textLayout.getLineBottom(block.textLayout.getLineCount() - 1));
                    prevOffset = block.textYOffset;
                } catch (Exception e) {
                    FileLog.e(e);
                    continue;
                }

                // For the last block, the line count takes the larger of the planned lines and the
                // block layout's actual lines. textHeight is raised to reach that block's bottom.
                if (a == blocksCount - 1) {
                    currentBlockLinesCount = Math.max(currentBlockLinesCount, block.textLayout.getLineCount());
                    try {
                        textHeight = Math.max(textHeight, (int) (block.textYOffset + block.textLayout.getHeight()));
                    } catch (Exception e) {
                        FileLog.e(e);
                    }
                }
            }
            textLayoutBlocks.add(block);

            float lastLeft;
            try {
                // The first block's last-line left edge seeds textXOffset. The loops below can
                // only lower it.
                lastLeft = block.textLayout.getLineLeft(currentBlockLinesCount - 1);
                if (a == 0) {
                    textXOffset = lastLeft;
                }
            } catch (Exception e) {
                if (a == 0) {
                    textXOffset = 0;
                }
                FileLog.e(e);
                lastLeft = 0;
            }

            float lastLineWidth;
            try {
                lastLineWidth = block.textLayout.getLineWidth(currentBlockLinesCount - 1);
            } catch (Exception e) {
                FileLog.e(e);
                lastLineWidth = 0;
            }

            // For a single-line block this is also its widest line. For the last block it becomes
            // lastLineWidth unless the multi-line branch overrides it.
            int linesMaxWidth = (int)Math.ceil(lastLineWidth);
            if (a == blocksCount - 1) {
                this.lastLineWidth = linesMaxWidth;
            }
            // Line width plus its left edge, i.e. how far right the line reaches inside the
            // layout.
            int lastLineWidthWithLeft = (int)Math.ceil(lastLineWidth + lastLeft);

            // Multi-line blocks scan every line for the widest one and for direction hints.
            // Single-line blocks use only the last line's values.
            if (currentBlockLinesCount > 1) {
                int linesMaxWidthWithLeft = lastLineWidthWithLeft;
                float textRealMaxWidth = 0, textRealMaxWidthWithLeft = 0, lineWidth, lineLeft;
                boolean hasNonRTL = false;
                for (int n = 0; n < currentBlockLinesCount; n++) {
                    try {
                        lineWidth = block.textLayout.getLineWidth(n);
                    } catch (Exception e) {
                        lineWidth = 0;
                        FileLog.e(e);
                    }
                    // A line more than 20 px wider than the limit is treated as exactly maxWidth,
                    // so an odd measurement cannot widen the bubble.
                    if (lineWidth > maxWidth + 20) {
                        lineWidth = maxWidth;
                    }
                    try {
                        lineLeft = block.textLayout.getLineLeft(n);
                    } catch (Exception e) {
                        lineLeft = 0;
                        FileLog.e(e);
                    }

                    // A positive left edge means the line sits away from the left margin, so the
                    // block is flagged with bit 1 and hasRtl is set. A line starting at 0 sets bit
                    // 2.
                    if (lineLeft > 0) {
                        textXOffset = Math.min(textXOffset, lineLeft);
                        block.directionFlags |= 1;
                        hasRtl = true;
                    } else {
                        block.directionFlags |= 2;
                    }

                    // Only lines that start at the margin are checked. One non-RTL paragraph is
                    // enough to count the left edges in the widths. An exception also counts as
                    // non-RTL.
                    if (!hasNonRTL && lineLeft == 0) {
                        try {
                            if (block.textLayout.getParagraphDirection(n) != Layout.DIR_RIGHT_TO_LEFT) {
                                hasNonRTL = true;
                            }
                        } catch (Exception e) {
                            hasNonRTL = true;
                        }
                    }
                    textRealMaxWidth = Math.max(textRealMaxWidth, lineWidth);
                    textRealMaxWidthWithLeft = Math.max(textRealMaxWidthWithLeft, lineWidth + lineLeft);
                    linesMaxWidth = Math.max(linesMaxWidth, (int)Math.ceil(lineWidth));
                    linesMaxWidthWithLeft = Math.max(linesMaxWidthWithLeft, (int)Math.ceil(lineWidth + lineLeft));
                }

                // With any left-to-right line, widths include left edges, and the last line width
                // includes its left edge. With all lines right-to-left, the plain widest line is
                // used.
                if (hasNonRTL) {
                    textRealMaxWidth = textRealMaxWidthWithLeft;
                    if (a == blocksCount - 1) {
                        this.lastLineWidth = lastLineWidthWithLeft;
                    }
                } else if (a == blocksCount - 1) {
                    this.lastLineWidth = linesMaxWidth;
                }
                // textWidth keeps the widest value over all blocks.
                textWidth = Math.max(textWidth, (int)Math.ceil(textRealMaxWidth));

                // Outgoing messages get 40 dp more width on the last block when it has several
                // lines. Single-line blocks get 30 dp instead.
                if (a == blocksCount - 1 && messageOwner.isOutOwner()) {
                    textWidth += AndroidUtilities.dp(40);
                }

                if(a == blocksCount - 1 && userInfo!=null && userInfo.monthCard > 0){
                    textWidth += AndroidUtilities.dp(20);
                }
            } else {
                // For a single-line block, hasRtl is set only when the text was split into several
                // blocks.
                if (lastLeft > 0) {
                    textXOffset = Math.min(textXOffset, lastLeft);
                    hasRtl = blocksCount != 1;
                    block.directionFlags |= 1;
                } else {
                    block.directionFlags |= 2;
                }
                // Single-line width is capped at maxWidth.
                textWidth = Math.max(textWidth, Math.min(maxWidth, linesMaxWidth));

                if (a == blocksCount - 1 && messageOwner.isOutOwner()) {
                    textWidth += AndroidUtilities.dp(30);
                }

                if(a == blocksCount - 1 && userInfo!=null && userInfo.monthCard > 0){
                    textWidth += AndroidUtilities.dp(20);
                }
            }
            // Moves to the next block's first line. Skipped blocks (see the continue statements
            // above) do not advance it.
            linesOffset += currentBlockLinesCount;
        }
    }
    
    /**
     * Works out the localized display text for share, report and special messages and stores it in
     * messageOwner.currentText. It also fills equipName, colorIndex and allianceTreasureName for
     * the colour spans in generateLayout. Only the first matching message kind applies, then the
     * generic fallback may run. currentText is never left null.
     */
    private void checkShareOrSpecialMessage() {
        if (messageOwner == null) return;
        // A positive post value marks the message as special, whatever else it contains.
        if(messageOwner.post >0){
            isSpecialMsg = true;
        }

    	String text = "";
    	boolean systemMessageByKey = messageOwner.isSystemMessageByKey();
    	// Messages localized by key get their text from parseAttachmentId. Their name and colour
    	// come from readEquipNameAndColor, since the equipment branches below are skipped.
    	if(systemMessageByKey){
            text = messageOwner.parseAttachmentId(null,"",StringUtils.isNotEmpty(messageOwner.translateMsg),true);
            readEquipNameAndColor(messageOwner);

        } else if (messageOwner.isBattleReport() || messageOwner.isDetectReport()){
            // Report attachment ids look like "prefix__key|arg1|arg2". For example, "r__K|A" gives
            // getLangByKey("K", "A"). An empty key falls back to a fixed key.
            String attchId = messageOwner.attachmentId;
            if(StringUtils.isNotEmpty(attchId)){
                String [] cutId = attchId.split("__");
                if (cutId.length>1){
                    String[] subId = cutId[1].split("\\|");
                    if (subId.length > 0) {
                        String key = subId[0];
                        if (StringUtils.isNotEmpty(key))
                            text = LanguageManager.getLangByKey(key);
                        else text = LanguageManager.getLangByKey("111660");
                        // One or two arguments after the key are passed on. With more than three
                        // parts, the key-only text is kept.
                        if (subId.length == 2)
                            text = LanguageManager.getLangByKey(key,subId[1]);
                        else if(subId.length == 3)
                            text = LanguageManager.getLangByKey(key,subId[1],subId[2]);
                    }
                }
            }
        } else if (messageOwner.isSevenDayMessage()){
            // Expects "key|argKey". The second part is itself localized before it fills the first.
            // A missing second part throws here.
            String attachid = messageOwner.attachmentId;
            if(StringUtils.isNotEmpty(attachid)){
                String[] subId = attachid.split("\\|");
                text = LanguageManager.getLangByKey(subId[0], LanguageManager.getLangByKey(subId[1]));
            }
        } else if (messageOwner.isEquipMessage() || messageOwner.isNewCreateEquipMessage()){
        	// Equipment ids are "colorIndex|nameKey". The template is applied even when the id is
        	// missing or malformed, in which case equipName keeps its previous value.
        	String attachid = messageOwner.attachmentId;
            if(StringUtils.isNotEmpty(attachid)){
                String[] subId = attachid.split("\\|");
                if (subId.length == 2) {
                	equipName = LanguageManager.getLangByKey(subId[1]);
                	if (StringUtils.isNumeric(subId[0]))
                		colorIndex = Integer.parseInt(subId[0]);
                }
            }
            // Text without an equipment name still gets this template, with equipName as its
            // argument.
            text = LanguageManager.getLangByKey("79010902", equipName);
        } else if (messageOwner.isEquipmentMedalShare()) {
			// Medal shares read "key;colorIndex" or "key;colorIndex;flag" from msg. Any other part
			// count leaves text empty for the fallback.
			if(StringUtils.isNotEmpty(messageOwner.msg)) {
				String msg = messageOwner.msg;
				//key;colorIndex;flag
				String[] strs = msg.split("\\;");
				// The two-part form shows just the bracketed name, e.g. "[Medal]".
				if(strs.length == 2) {
					equipName = LanguageManager.getLangByKey(strs[0]);
                	if (StringUtils.isNumeric(strs[1]))
                		colorIndex = Integer.parseInt(strs[1]);

					text = "[" + equipName + "]";
				} else if (strs.length == 3) {
					// A flag of 1 uses the same template as equipment messages. Any other flag
					// shows the bracketed name.
					if(StringUtils.isNumeric(strs[2]) && Integer.parseInt(strs[2]) == 1) {
						equipName = LanguageManager.getLangByKey(strs[0]);
			        	if (StringUtils.isNumeric(strs[1]))
			        		colorIndex = Integer.parseInt(strs[1]);

		            	text = LanguageManager.getLangByKey("79010902", equipName);
					} else {
						equipName = LanguageManager.getLangByKey(strs[0]);
			        	if (StringUtils.isNumeric(strs[1]))
			        		colorIndex = Integer.parseInt(strs[1]);

						text = "[" + equipName + "]";
					}
				}
			}
        } else if (messageOwner.isAllianceTreasureMessage()) {
        	// Treasure info index 1 holds the name key and index 0 the colour index. Each is used
        	// only when numeric.
        	String attchId = messageOwner.getAllianceTreasureInfo(1);
        	if (StringUtils.isNotEmpty(attchId) && StringUtils.isNumeric(attchId)) {
				allianceTreasureName = LanguageManager.getLangByKey(attchId);
			}
			if(StringUtils.isNotEmpty(allianceTreasureName)) {
				text = LanguageManager.getLangByKey("102519", allianceTreasureName);
			}
        	// The colour is read after the text, so a treasure without a usable name still gets a
        	// colour index.
        	attchId = messageOwner.getAllianceTreasureInfo(0);
        	if (StringUtils.isNotEmpty(attchId) && StringUtils.isNumeric(attchId)) {
				colorIndex = Integer.parseInt(attchId);
			}
        } else if (messageOwner.isScienceMaxShare()) {
        	// Science shares read "scienceId__key". The name and shared message come from the game
        	// through JNI calls with the science id.
        	String scienceId = "";
        	String key = "";
        	String attchId = messageOwner.attachmentId;
        	String[] strs = attchId.split("__");
        	if (strs.length > 1) {
        		scienceId = strs[0];
        		key = strs[1];
        	}
        	text = LanguageManager.getLangByKey(key,
        			JniController.getInstance().excuteJNIMethod("getNameById", new Object[]{scienceId}),
        			JniController.getInstance().excuteJNIMethod("getScienceSharedMsg", new Object[]{scienceId}));
		} else if (messageOwner.isAllianceCommonShare() || messageOwner.isSevenDayNewShare()) {
            // Common and new seven-day shares use "key|argKey" or "key|arg|argKey". In both forms,
            // the last part is localized before being passed on.
            String attachid = messageOwner.attachmentId;
            if(StringUtils.isNotEmpty(attachid)){
                String[] subId = attachid.split("\\|");
                String key = subId[0];
                if (subId.length == 2)
                	text = LanguageManager.getLangByKey(key, LanguageManager.getLangByKey(subId[1]));
		        else if(subId.length == 3)
		           	text = LanguageManager.getLangByKey(key, subId[1], LanguageManager.getLangByKey(subId[2]));
            }
        } else if (messageOwner.isFavourPointShare()) {
			// These three share kinds show their raw msg unchanged.
			text = messageOwner.msg;
		} else if (messageOwner.isWoundedShare()) {
			text = messageOwner.msg;
		} else if (messageOwner.isShamoInhesionShare()) {
			text = messageOwner.msg;
		} else if(messageOwner.isVersionInvalid()){
			text = LanguageManager.getLangByKey("105110") ;
        }

        // fall back to the language key carried in the attachment id, when there is one
        if (!systemMessageByKey && StringUtils.isEmpty(text) && ChatServiceController.getCurrentChannelType() < 2
                && isSystemMessage() && !messageOwner.isHornMessage() && messageOwner.attachmentId != null) {
            // Only the part after the last "__" is used, split on "|". For example, "x__K|v" gives
            // subId ["K", "v"].
            String attachmentId = messageOwner.attachmentId;
            String[] cutId = attachmentId.split("__");
            String[] subId = cutId[cutId.length - 1].split("\\|");
            // The key form applies when the id had a "__" or "|" separator, so subId[0] differs
            // from the whole id, or when the whole id is numeric. Otherwise the raw msg is shown.
            if (subId.length != 0 && (!attachmentId.equals(subId[0]) || StringUtils.isNumeric(attachmentId))) {
                String key = subId[0];
                text = "";
                // Only 1, 2 or 5 parts are understood. Three or four parts leave text empty, so
                // currentText falls back to msg.
                if (subId.length == 1)
                    text = LanguageManager.getLangByKey(key);
                else if (subId.length == 2)
                    text = LanguageManager.getLangByKey(key, subId[1]);
                else if (subId.length == 5)
                    text = LanguageManager.getLangByKey(key, subId[1], subId[2], subId[3], subId[4]);
                // Text from a language key is tagged as already being in the game language.
                messageOwner.translatedLang = ConfigManager.getInstance().gameLang;
            } else {
                text = messageOwner.msg;
            }
        }

        // A non-empty result becomes the text that setMessageObject converts and lays out next.
        if (StringUtils.isNotEmpty(text)) {
			messageOwner.currentText = text;
		} else {
			// a message without text (a photo) shows none
			messageOwner.currentText = StringUtils.defaultString(messageOwner.msg);
		}
    }
    
    /**
     * Fills equipName and colorIndex for messages handled by parseAttachmentId. It uses the same
     * formats as the equipment and medal branches, but accepts two or more medal parts.
     */
    private void readEquipNameAndColor(MsgItem messageOwner) {
    	if (messageOwner.isEquipMessage() || messageOwner.isNewCreateEquipMessage()) {
    		String attachid = messageOwner.attachmentId;
            if(StringUtils.isNotEmpty(attachid)){
                String[] subId = attachid.split("\\|");
                if (subId.length == 2) {
                	equipName = LanguageManager.getLangByKey(subId[1]);
                	if (StringUtils.isNumeric(subId[0]))
                		colorIndex = Integer.parseInt(subId[0]);
                }
            }
		} else if (messageOwner.isEquipmentMedalShare()) {
			String msg = messageOwner.msg;
			if(StringUtils.isNotEmpty(msg)) {
				String[] strs = msg.split("\\;");
				if(strs.length >= 2) {
                   	equipName = LanguageManager.getLangByKey(strs[0]);
                   	if (StringUtils.isNumeric(strs[1]))
                   		colorIndex = Integer.parseInt(strs[1]);
				}
			}
		} else if (messageOwner.isHeroShareMessage()) {
			// Hero shares need "prefix__a|b|nameKey" with exactly three parts after the "__". The
			// name comes from the third part.
			String attachmentId = messageOwner.attachmentId;
			if(StringUtils.isNotEmpty(attachmentId)){
		        String[] strs = attachmentId.split("__");
		        if (strs.length > 1) {
		            String[] subIds = strs[1].split("\\|");
		            if (subIds.length == 3) {
		            	// Hero names always use colour index 5.
		            	colorIndex = 5;
		            	equipName = LanguageManager.getLangByKey(subIds[2]);
		            }
		        }
			}
		}
    }
    
    /**
     * Wraps coordinate pairs from 0 to 1200 in underlined anchors. The separator can be an ASCII
     * or full-width colon, optionally followed by a space. For example, "at 512： 300" becomes "at
     * <a href='512:300'><u> 512:300 </u></a>".
     */
    private String insertCoordinateLink(String content) {
        return content.replaceAll("(1200|[1][0-1][0-9]{2}|[1-9][0-9]{2}|[1-9][0-9]|[0-9])(:|：|: |： )(1200|[1][0-1][0-9]{2}|[1-9][0-9]{2}|[1-9][0-9]|[0-9])", "<a href='$1:$3'><u> $1:$3 </u></a>");
    }
    
    /**
     * Needed so Html.fromHtml keeps line breaks. A null content throws.
     */
    private String convertLineBreak(String content) {
    	return content.replace("\n", "<br/>");
    }
    
    /**
     * Set by generateLayout when any line is offset from the left margin. It is never reset to
     * false once set.
     */
    public boolean hasRtl = false;
    /**
     * Set by checkShareOrSpecialMessage for messages whose post value is positive.
     */
    public boolean isSpecialMsg = false;
    public boolean forceUpdate = false;
    /**
     * True once checkLayout has built a layout for the current width.
     */
    private boolean layoutCreated;
    /**
     * Smallest left edge seen among the laid-out lines, used as the horizontal text offset.
     */
    public float textXOffset;
    public int textHeight;
    public int textWidth;
    /**
     * Base width saved by getTextWidth, compared in checkLayout to spot a width change.
     */
    private int generatedWithMinSize;
    /**
     * Width of the last line of the last block, used to place trailing items after the text.
     */
    public int lastLineWidth;
    /**
     * Blocks of laid-out text in drawing order. On Android N and later there is always exactly
     * one.
     */
    public ArrayList<TextLayoutBlock> textLayoutBlocks;
    
    /**
     * One slice of the message text with its own StaticLayout, its vertical position in the full
     * layout, and its character range.
     */
    public static class TextLayoutBlock {
        public StaticLayout textLayout;
        public float textYOffset;
        public int charactersOffset;
        public int charactersEnd;
        public int height;
        public int heightByOffset;
        /**
         * Bit 1 marks a line offset from the left margin; bit 2 marks a line starting at the
         * margin.
         */
        public byte directionFlags;

        /**
         * A block counts as right-to-left only if every line was offset, i.e. bit 1 is set and bit
         * 2 is not.
         */
        public boolean isRtl() {
            return (directionFlags & 1) != 0 && (directionFlags & 2) == 0;
        }
    }
    
    public int getId() {
        return messageOwner._id;
    }
    
    /**
     * Sticker document found in the cached sticker set. It stays null when nothing matches.
     */
    private TLRPC.Document document;
    /**
     * Raw "setId|docId" sticker entry from the media JSON, or the string "null" when absent.
     */
    private String stickers;
    private String pngName="u_gwislands_camp"; // default
    private int cityOrFlagId = 0;
    public int audioProgressSec;
    public float audioProgress;
    private List<String> gwChangeColorStr = new ArrayList<String>();
    private int pngIndex = 0;
    
    /**
     * The first call creates a one-item thumbnail list. An update copies the new location and size
     * into the existing first thumbnail rather than replacing it. Without a document or with an
     * empty thumb, nothing changes.
     */
    public void generateThumbs(boolean update) {

        if (document != null && !(document.thumb instanceof TLRPC.TL_photoSizeEmpty)) {
            if (!update) {
                photoThumbs = new ArrayList<>();
                photoThumbs.add(document.thumb);
            } else if (photoThumbs != null && !photoThumbs.isEmpty() && document.thumb != null) {
                TLRPC.PhotoSize small = photoThumbs.get(0);
                small.location = document.thumb.location;
                small.w = document.thumb.w;
                small.h = document.thumb.h;
            }
        }
    }
    /**
     * Returns the first sticker attribute's alt text, or null without a document or sticker
     * attribute.
     */
    private String getStickerChar() {
        if (document != null) {
            for (TLRPC.DocumentAttribute attribute : document.attributes) {
                if (attribute instanceof TLRPC.TL_documentAttributeSticker) {
                    return attribute.alt;
                }
            }
        }
        return null;
    }

    /**
     * Returns 0 unless this is a sticker message with a stickers string. A non-numeric first part
     * makes parseLong throw.
     */
    private long getStickersSetId() {
        if (messageOwner == null || !messageOwner.isStickersMsg() || stickers == null) {
            return 0;
        }
        // Commons-lang split merges adjacent separators, so "12||34" still yields two parts.
        String[] ss = StringUtils.split(stickers, "|");
        if (ss.length >0) {
            return Long.parseLong(ss[0]);
        }
        return 0;
    }

    /**
     * Same parsing as getStickersSetId, reading the second part. A single-part string gives 0.
     */
    private long getStickersDocumentId() {
        if (messageOwner == null || !messageOwner.isStickersMsg() || stickers == null) {
            return 0;
        }
        String[] ss = StringUtils.split(stickers, "|");
        if (ss.length >1) {
            return Long.parseLong(ss[1]);
        }
        return 0;
    }

    /**
     * Either id being 0 means no document. Otherwise the set must already be known to
     * StickersQuery.
     */
    private TLRPC.Document getStickersDocument() {
        long stickerSetId = getStickersSetId();
        long docId = getStickersDocumentId();

        if (stickerSetId == 0 || docId ==0) {
            return null;
        }
        TLRPC.TL_messages_stickerSet stickerSet = StickersQuery.getStickerSetById(stickerSetId);
        if (stickerSet != null && stickerSet.documents != null) {
            List<TLRPC.Document> documents = stickerSet.documents;
            TLRPC.Document ret= null;
            // Every document is checked, so if ids repeat, the last match is returned.
            for (int i = 0 ; i< documents.size(); i++) {
                TLRPC.Document doc = documents.get(i);
                if (doc != null && doc.id == docId) {
                    ret = doc;
                }
            }
            return ret;
        }
        return null;
    }

    public TLRPC.Document getDocument() {
        return document;
    }

    public String getPhotoImageMsg(){
        return photoImage;
    }


    /**
     * Name and colour index for the coloured span in generateLayout. They are filled by
     * checkShareOrSpecialMessage or readEquipNameAndColor. -1 means no colour was read.
     */
    private String equipName = "";
	private int colorIndex = -1;
	private String allianceTreasureName = "";

	/**
	 * Maps colour indexes 1 to 9 to fixed colours. Any other index, including the default -1,
	 * returns the initial value.
	 */
	private int getColorByIndex(int index) {
		int color = 0xff000000;
		
		switch (index) {
		case 1:
			color = 0xff777777;
			break;
		case 2:
			color = 0xff1dcb02;
			break;
		case 3:
			color = 0xff006bd0;
			break;
		case 4:
			color = 0xffc400ca;
			break;
		case 5:
			color = 0xffd1770b;
			break;
		case 6:
			color = 0xffd3a70a;
			break;
		case 7:
			color = 0xffff0000;
			break;
		case 8:
			color = 0xffe7b554;
			break;
		case 9:
			color = 0xffc4c4c4;
			break;
		default:
			
			break;
		}
		return color;
    }
}
