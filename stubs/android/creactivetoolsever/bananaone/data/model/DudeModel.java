// Stand-in for the maker's SDK promo model (a cross-promoted app): its name, icon, package and link.
package creactivetoolsever.bananaone.data.model;

public class DudeModel {
    private String name;
    private String icon;
    private String packageName;
    private String link;

    public DudeModel(String name, String icon, String packageName, String link) {
        this.name = name;
        this.icon = icon;
        this.packageName = packageName;
        this.link = link;
    }

    public String getName() { return name; }
    public String getIcon() { return icon; }
    public String getPackageName() { return packageName; }
    public String getLink() { return link; }
}
