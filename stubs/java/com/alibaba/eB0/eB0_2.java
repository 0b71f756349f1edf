// Stand-in for outside code: fastjson (com.alibaba.fastjson), obfuscated names the app uses. Own code, not the library's.
package com.alibaba.eB0;

import com.alibaba.fastjson.JSON;

/**
 * Stand-in for fastjson's {@code com.alibaba.fastjson.JSON}, which the app also calls under this
 * obfuscated name ({@code eB0_2.parseObject(...)}, {@code eB0_2.toJSONString(...)}). The static
 * methods are the served fastjson class's, reached through inheritance.
 */
public abstract class eB0_2 extends JSON {
}
