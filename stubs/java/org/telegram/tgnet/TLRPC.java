/*
 * Plain field holders: unlike Telegram's TLRPC classes, none of these extends TLObject or can be
 * serialized to or parsed from a stream.
 */
package org.telegram.tgnet;

import java.util.ArrayList;

/**
 * Stand-in for Telegram's TLRPC data classes: the fields the chat reads.
 */
public class TLRPC {
    public static class PhotoSize {
        public Object location;
        public int w;
        public int h;
    }

    public static class TL_photoSizeEmpty extends PhotoSize {
    }

    public static class Message {
        public MessageMedia media;
    }

    public static class MessageMedia {
        public Document document;
    }

    public static class TL_messageMediaGeoLive extends MessageMedia {
    }

    public static class Document {
        public long id;
        public String mime_type;
        public PhotoSize thumb;
        public ArrayList<DocumentAttribute> attributes = new ArrayList<>();
    }

    public static class DocumentAttribute {
        public boolean mask;
        public boolean voice;
        public boolean round_message;
        public int w;
        public int h;
        public String alt;
    }

    public static class TL_documentAttributeSticker extends DocumentAttribute {
    }

    public static class TL_documentAttributeAudio extends DocumentAttribute {
    }

    public static class TL_documentAttributeVideo extends DocumentAttribute {
    }

    public static class TL_documentAttributeAnimated extends DocumentAttribute {
    }

    public static class TL_webDocument {
        public String mime_type;
    }

    public static class TL_messages_stickerSet {
        public ArrayList<Document> documents = new ArrayList<>();
    }
}
