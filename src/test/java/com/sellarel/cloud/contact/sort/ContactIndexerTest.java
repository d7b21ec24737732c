package com.sellarel.cloud.contact.sort;

import static org.junit.Assert.assertEquals;

import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The contact list's sections: a contact goes under the first letter of its name (pinyin for
 * Chinese), the care group '!' comes first and anything not a letter after Z.
 */
public class ContactIndexerTest {

    private static ContactPerson person(String name) {
        ContactPerson person = new ContactPerson();
        person.setNickname(name);
        return person;
    }

    @Test
    public void contactsAreGroupedByPinyinLetterWithCareFirstAndOthersLast() {
        ContactIndexer indexer = new ContactIndexer();
        SectionedList<String, ContactPerson> groups = indexer.getGroups();
        for (String name : Arrays.asList("张三", "li", "Lucy", "123", "王五", "zoe")) {
            groups.add2(person(name));
        }
        List<ContactPerson> care = new ArrayList<>();
        care.add(person("Anna"));
        groups.putGroup("!", care);
        groups.setComparator(new StringPinyinComparator());

        List<String> keys = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            keys.add(groups.keyAt(i));
        }
        assertEquals(Arrays.asList("!", "L", "W", "Z", "["), keys);
        assertEquals(2, groups.groupAt(groups.indexOfKey("L")).size());
        assertEquals("zoe", groups.itemAt(groups.indexOfKey("Z"), 1).getNickname());
    }
}
