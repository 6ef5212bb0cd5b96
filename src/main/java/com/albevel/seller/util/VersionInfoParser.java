/*
 * Pulls version, url and description out of a version-check XML stream into a VersionInfo, reading
 * the stream as UTF-8.
 */
package com.albevel.seller.util;

import android.util.Xml;

import com.albevel.seller.bean.VersionInfo;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;

/**
 * 解析版本检查取回的XML：{@code <info><version/><url/><description/></info>}
 */
public final class VersionInfoParser {

    private VersionInfoParser() {
    }

    /** Throws when there is no stream: the check got no 200. */
    public static VersionInfo getUpdataInfo(InputStream is) throws Exception {
        if (is == null) {
            throw new IOException("no version information");
        }
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "utf-8");
        VersionInfo info = new VersionInfo();
        // Visits every start tag and ignores unknown ones. A repeated tag overwrites the earlier
        // value, and a missing tag leaves its field unset. nextText needs text-only content; a
        // nested element raises XmlPullParserException.
        for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            switch (parser.getName()) {
                case "version":
                    info.setVersion(parser.nextText().trim());
                    break;
                case "url":
                    info.setUrl(parser.nextText().trim());
                    break;
                case "description":
                    info.setDescription(parser.nextText().trim());
                    break;
                default:
                    break;
            }
        }
        return info;
    }
}
