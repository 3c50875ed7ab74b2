// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.lang;

public enum Lang {
    zh_CN, en_US
}
