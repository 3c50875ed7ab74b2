// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.entity;

/**
 * An installed app.
 */
public class AppInfo {
}
