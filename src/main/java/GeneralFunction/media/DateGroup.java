package GeneralFunction.media;

import java.util.ArrayList;

/**
 * One date group of a Bucket: the files taken on one day, id yyyyMMdd.
 */
public class DateGroup {
    public int id;
    /**
     * Files in slot order. Bucket.fill adds a group only together with its first file.
     */
    public ArrayList<Bucket.Item> items = new ArrayList<>();
}
