// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.form.control.events;

public interface ItemClickListener {

    void itemClick(ItemClickEvent evt);
}
