/*
 * Loads the emoticon table from an asset JSON object keyed by emoticon code and caches it,
 * read-only, in a static field for the life of the process. getEmoticonMap is synchronized, so
 * concurrent first calls parse the asset once. Any read or parse failure yields an empty map,
 * which is cached just like a real one.
 */
package com.app.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.app.model.protocol.bean.Emoticon;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表情表：assets/emoticons.json 中以表情码（如 "[微笑]"）为键的表情对象，读一次后缓存
 */
public class EmoticonUtil {
    private static final String ASSET = "emoticons.json";
    private static Map<String, Emoticon> emoticonMap;

    public static synchronized Map<String, Emoticon> getEmoticonMap(Context context) {
        if (emoticonMap == null) {
            emoticonMap = Collections.unmodifiableMap(load(context));
        }
        return emoticonMap;
    }

    private static Map<String, Emoticon> load(Context context) {
        try (InputStream in = context.getAssets().open(ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // The whole asset is buffered in memory and decoded as UTF-8 before parsing. read
            // returns -1 at end of stream, which ends the loop.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            // A LinkedHashMap keeps the keys in the order they appear in the JSON file, and
            // callers iterating the map see that order.
            Map<String, Emoticon> map = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8),
                    new TypeReference<LinkedHashMap<String, Emoticon>>() {
                    });
            // parseObject yields null for blank text. Replacing it with an empty map means callers
            // never receive null.
            return map == null ? new LinkedHashMap<String, Emoticon>() : map;
        } catch (FileNotFoundException e) {
            // 没有表情资源时表情码按原文显示
            return new LinkedHashMap<>();
        } catch (Exception e) {
            MLog.e("EmoticonUtil", "read " + ASSET + ": " + e.getMessage());
            return new LinkedHashMap<>();
        }
    }
}
