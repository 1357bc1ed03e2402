/*
 * Gives static get and set access to the id and address fields of an EmailAddress. Each method
 * takes the instance as its first argument and reads or writes the field directly, not through the
 * accessor methods.
 */
package io.greenhouse.recruiting.models;

public class EmailAddress$$PackageHelper {
    
    public static long accessEmailAddress$FG$id(EmailAddress instance) {
        return instance.id;
    }
    
    public static void accessEmailAddress$FS$id(EmailAddress instance,long param) {
        instance.id = param;
    }
    
    public static String accessEmailAddress$FG$address(EmailAddress instance) {
        return instance.address;
    }
    
    public static void accessEmailAddress$FS$address(EmailAddress instance,String param) {
        instance.address = param;
    }
    
}
