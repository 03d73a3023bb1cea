/* Stand-in for the Hyphenate SDK 3.x class com.hyphenate.chat.EMGroupOptions (no option changes what the stand-in does). */
package com.hyphenate.chat;

public class EMGroupOptions {
}
