// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.ai.model;

public class UrlModel {

    private String title;

    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
