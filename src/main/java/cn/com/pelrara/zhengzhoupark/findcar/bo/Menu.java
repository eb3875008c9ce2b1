/*
 * Describes one find-car menu item. Unlike the bo classes it is not Serializable, so it cannot be
 * put into an Intent as a Serializable extra.
 */
package cn.com.pelrara.zhengzhoupark.findcar.bo;

/**
 * 寻车菜单项(useType 1=本地图片 drawableID, 否则 icon 为图片地址)
 */
public class Menu {
    private int drawableID;
    private String icon;
    private String text;
    private String type;
    private int useType;

    public int getDrawableID() {
        return drawableID;
    }
    public void setDrawableID(int drawableID) {
        this.drawableID = drawableID;
    }
    /**
     * Has no setter, so icon is set only by deserialization and stays null for items built with
     * the setters alone.
     */
    public String getIcon() {
        return icon;
    }
    public String getText() {
        return text;
    }
    public void setText(String text) {
        this.text = text;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public int getUseType() {
        return useType;
    }
    public void setUseType(int useType) {
        this.useType = useType;
    }
}
