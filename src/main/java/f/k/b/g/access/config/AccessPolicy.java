package f.k.b.g.access.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * This class is used to help determine if a particular web hostname is allowed to access
 * particular api methods as specified in the ListRule objects associated with an AccessPolicy.
 * The ListRule objects themselves represent access permission either specified explicitly or
 * as a wildcard "*".
 * <br/><br/>
 *
 */
public class AccessPolicy{
  public List<ListRule> rules = null;
  public List<ListRule> pendingRules = new ArrayList();
  public HashMap<String,String> allowMap = null;
  public HashMap<String,String> denyMap = null;
  public String origin;
  
  public AccessPolicy(List<ListRule> rules, String origin) {
    this.rules = rules;
    this.origin = origin;
    pendingRules = new ArrayList();
    allowMap = new HashMap<String,String>();
    denyMap = new HashMap<String,String>();
  }
  
  /**
   * Determines if the hostname is allowed to access the apiLabel by comparing
   * its allowance score with its denial score.
   * @param apiLabel - the api label that the hostName wants access to
   * @param hostName - the hostName of the requester
   * @return true if the allowance score is higher than the denial score
   */
  public boolean isAllowed(String apiLabel, String hostName) {
      int hostScore = matchScore(ListKind.allow.name(), apiLabel, hostName);
      int denyScore = matchScore(ListKind.deind.name(), apiLabel, hostName);
      
      return hostScore > denyScore;
  }
  
  /**
   * Determines & returns the hostname match score for an apiLabel.
   * @param listName - the name of the list that should be searched
   * @param apiLabel - the api label being searched for
   * @param hostName - the hostname of the requester
   * @return 
   */
  public final int matchScore(String listName, String apiLabel, String hostName){
      HashMap<String, String> listMap;
      int returnVal = 0;
      
      if(listName.equals(ListKind.allow.name()))
          listMap = allowMap;
      else
          listMap = denyMap;
      Set<String> keyIt = listMap.keySet();
      for(String key :keyIt){
          String value = listMap.get(key);
          
          if(key.equals("*")){
              if(listName.equals(ListKind.allow.name()))
                  returnVal = Math.max(returnVal, 1);
              else
                  returnVal = Math.max(returnVal, 2);
              continue;
          }
           /*
            * Match the key with the api label; a wildcard value or a value
            * containing the hostName gives a higher score.
            */
          if(key.equals(apiLabel)){
              if(value.equals("*")){
                  if(listName.equals(ListKind.allow.name())){
                      returnVal = Math.max(returnVal, 3);
                  } else {
                      returnVal = Math.max(returnVal, 4);
                  }
                  continue;
              }
              if(listsHost(value, hostName)){
                  if(listName.equals(ListKind.allow.name())){
                      returnVal = Math.max(returnVal, 5);
                  } else {
                      returnVal = Math.max(returnVal, 6);
                  }
                  continue;
              }
          }
      }
      
      return returnVal;
  }
  
  private static boolean listsHost(String value, String hostName){
      for(String part : value.split(",")){
          if(part.trim().replace("\"","").equals(hostName))
              return true;
      }
      return false;
  }
  
  /**
   * Loads the pending rules into the allowance map or the denial map.
   * @param listName - the name of the list that should be loaded
   */
  public final void loadRules(String listName){
      
      /*
       * Get rules just allowances or just denial rules
       */
      Iterator<ListRule> lt = pendingRules.listIterator();
      while(lt.hasNext()){
          ListRule rule = lt.next();
          String targetCourier;
          if(listName.equals(ListKind.allow.name())){
              targetCourier = rule.allowJson;
          } else {
              targetCourier = rule.denyJson;
          }
          /* load up onto the pertinent list*/
          HashMap<String,String> listMap ;
              
          if(listName.equals(ListKind.allow.name()))
              listMap = allowMap;
          else 
              listMap = denyMap;
          /*Handle a wildcard rule*/
          if(targetCourier.equals("*") && !listMap.containsKey("*")){
              listMap.put("*", "*");
              continue;
          }
          /*Handle multiple rules*/
          try{
              JSONObject jObj = new JSONObject(targetCourier);
              if(listMap.containsKey("*"))
                  listMap.remove("*");
              Iterator<String> it = jObj.keys();
              while(it.hasNext()){
                  String key = it.next();
                  String objVal = "";
                  /* Grab the value of each key as a json array*/
                  if(jObj.optJSONArray(key)!=null){
                      objVal = jObj.optJSONArray(key).toString();
                  } else {
                      objVal  = jObj.optString(key);
                  }
                  /*Strip the brackets from the json value*/
                  objVal = objVal.replace("[","");
                  objVal = objVal.replace("]","");
                  if(objVal.equals("\"*\""))
                      objVal = "*";
                  if(!listMap.containsKey(key)){
                      listMap.put(key, objVal);
                  } else if(listMap.containsKey(key)  && !objVal.equals("*")) {
                      String val = listMap.get(key);
                      listMap.put(key, val+","+objVal);
                  } 
              }
          } catch(Exception e) {
              e.printStackTrace();
          }      
            
      }
  }
}
