/*
 * Turns "m" into 0 and "f" into 1; null or any other string, including "M", also gives 0.
 */
package jalrivan.com.core.enumeration;

public class Gender {
    public static int getGender(String gender){
        if(gender != null){
            if(gender.equals("m")){
                return 0;
            }else if(gender.equals("f")){
                return 1;
            }
        }

        return 0;
    }
}
