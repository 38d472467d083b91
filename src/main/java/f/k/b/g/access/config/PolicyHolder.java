/*
 * Holder for a host, its JSON, an AccessPolicy and an enabled flag that starts false.
 */
package f.k.b.g.access.config;

import org.json.JSONObject;

public class PolicyHolder{
  
    public boolean enabled = false;
    public String host;
    public JSONObject json;
    public AccessPolicy policy;
}
