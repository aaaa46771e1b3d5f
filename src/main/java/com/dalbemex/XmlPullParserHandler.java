/*
 * Turns an XML feed into INVideo objects with a pull parser. A video start tag creates an item,
 * each child end tag stores the last text seen into it, and the video end tag appends it to the
 * list. The text, the current item and the list are fields shared across events, so values are
 * handled in document order, and location combines fields set before it. The list is never
 * cleared, so each parse call adds to what earlier calls produced, and getvids returns that same
 * list.
 */
package com.dalbemex;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlPullParserHandler {

    private List<INVideo> vids =new ArrayList<INVideo>();
    private INVideo vid;
    /**
     * Last TEXT event, including whitespace between tags; each handled child end tag resets it to
     * an empty string.
     */
    private String text;

    public List<INVideo> getvids() {
        return vids;
    }

    public List<INVideo> parse(InputStream is) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            // A null encoding lets the parser detect it from the stream.
            parser.setInput(is, null);

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for TEXT events, but tagname is only read in the START_TAG and
                // END_TAG branches.
                String tagname = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (tagname.equalsIgnoreCase("video")) {
                            // create a new instance of INVideo
                            vid = new INVideo();
                        }
                        break;
                    case XmlPullParser.TEXT: text = parser.getText(); break;
                    case XmlPullParser.END_TAG:
                        if (tagname.equalsIgnoreCase("video")) {
                            // add INVideo object to list
                            vids.add(vid);
                        } else if (tagname.equalsIgnoreCase("location")) {
                            // location is the base URL; image and video hold their extensions at this point
                            vid.image = text+vid.id+"."+ vid.image;
                            // Needs id, image_extension and video_extension to close before
                            // location within the same video. Example: text "base/", id "42" and
                            // video "mp4" give the file name "Hot Funny Video 42.mp4" and the
                            // video "base/42.mp4".
                            vid.video_filename="Hot Funny Video "+vid.id+"."+vid.video;
                            // Has to run after the file name line, which still needs vid.video to
                            // hold only the extension.
                            vid.video = text+vid.id+"."+ vid.video;
                            text="";
                        } else if (tagname.equalsIgnoreCase("id")) {
                            vid.setId(text);
                            text="";
                        } else if (tagname.equalsIgnoreCase("username")) {
                            vid.username=text;
                            text="";
                        } else if (tagname.equalsIgnoreCase("image_height")) {
                            vid.set_image_height(text);
                            text="";
                        } else if (tagname.equalsIgnoreCase("image_extension")) {
                            vid.image=text;
                            text="";
                        } else if (tagname.equalsIgnoreCase("video_extension")) {
                            vid.video=text;
                            text="";
                        } else if (tagname.equalsIgnoreCase("keyword")) {
                            vid.keyword=text;
                            text="";
                        } else if (tagname.equalsIgnoreCase("dislikes")) {
                            try {
                                // Counts up to 1000 stay as plain numbers. Example: 2345 gives 345
                                // / 100 = 3 and shows "2.3 K"; the decimal is cut off, not
                                // rounded, so 2999 shows "2.9 K".
                                int dislikes = Integer.parseInt(text.trim());
                                String shown = "" + dislikes;
                                if (dislikes > 1000) {
                                    String decimal = "" + ((dislikes % 1000) / 100);
                                    if (decimal.length() > 0) {
                                        decimal = decimal.substring(0, 1);
                                    }
                                    shown = "" + (dislikes / 1000) + "." + decimal + " K";
                                }
                                // Above a million the K text is replaced: 1234567 gives 234567 /
                                // 100000 = 2 and shows "1.2 M".
                                if (dislikes > 1000000) {
                                    String decimal = "" + ((dislikes % 1000000) / 100000);
                                    if (decimal.length() > 0) {
                                        decimal = decimal.substring(0, 1);
                                    }
                                    shown = "" + (dislikes / 1000000) + "." + decimal + " M";
                                }
                                vid.setDislikes(shown);
                            }
                            catch (Exception e){

                            }
                            // Reset runs even when the text was not an integer and dislikes stayed
                            // unset, so the bad value does not carry into the next field.
                            text="";
                        } else if (tagname.equalsIgnoreCase("likes")) {
                            try {

                                // Same formatting as dislikes: 1500 shows "1.5 K" and 2500000
                                // shows "2.5 M".
                                int likes = Integer.parseInt(text.trim());
                                String shown = "" + likes;
                                if (likes > 1000) {
                                    String decimal = "" + ((likes % 1000) / 100);
                                    if (decimal.length() > 0) {
                                        decimal = decimal.substring(0, 1);
                                    }
                                    shown = "" + (likes / 1000) + "." + decimal + " K";
                                }
                                if (likes > 1000000) {
                                    String decimal = "" + ((likes % 1000000) / 100000);
                                    if (decimal.length() > 0) {
                                        decimal = decimal.substring(0, 1);
                                    }
                                    shown = "" + (likes / 1000000) + "." + decimal + " M";
                                }
                                vid.setLikes(shown);
                            }
                            catch (Exception e){

                            }
                            text="";
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }

        } catch(XmlPullParserException e) {
            // On malformed XML or a read error the stack trace is printed and the items completed
            // so far are returned.
            e.printStackTrace();
        } catch(IOException e) {
            e.printStackTrace();
        }
        return vids;
    }
}
