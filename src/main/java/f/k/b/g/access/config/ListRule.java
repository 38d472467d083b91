package f.k.b.g.access.config;

/**
 * An access rule holding an allowance and a denial look-up table.
 */
public class ListRule {
  public String host;
  /**
   * A json formatted look up table of the form
   * {"api_label":["host_name","other_host_name"]} or
   * "*" indicating that any api is allowed
   */
  public String allowJson;
  
  /**
   * A json formatted look up table of the form
   * {"api_label":["host_name","other_host_name"]} or
   * "*" indicating that any api is denied
   */
  public String denyJson;
  
  
}
