/**
 * Six flags saved and loaded by MainCanvas in the record store "ldzj2009".
 */
public class SaveData {
    public static boolean[] flags = new boolean[6];
}
