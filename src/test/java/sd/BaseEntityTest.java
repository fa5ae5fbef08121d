/*
 * Checks under Robolectric that ReceiveLog rows saved through the app's storage can be read back,
 * filtered with TA_Condition trees through QueryBuilder, and deleted. Each test sets the static
 * app context before its first save.
 */
package sd;

import static org.junit.Assert.assertEquals;

import com.cyrilin.core.CoreApplication;
import com.cyrilin.core.database.ReceiveLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import Tian.Tool.SqliteHelper.TA_Condition;

@RunWith(RobolectricTestRunner.class)
public class BaseEntityTest {
    @Test
    public void saveQueryDel() {
        CoreApplication.appContext = RuntimeEnvironment.getApplication();
        // The apostrophe in the name checks that a quote inside a value survives both saving and
        // the Equal match. The size 12 is read back below.
        ReceiveLog a = ReceiveLog.createLog(5, false, "a'b.mp3", "/x/a.mp3", 12);
        a.save();
        // This row has Type 2, so the Type = 5 filter must leave it out, which gives the expected
        // count of 1.
        ReceiveLog.createLog(2, false, "Tom", "123").save();
        List<ReceiveLog> music = new QueryBuilder<>(ReceiveLog.class)
                .where(new TA_Condition(TA_Condition.ConditionType.Equal, "Type", 5, false)).query();
        assertEquals(1, music.size());
        assertEquals("a'b.mp3", music.get(0).getName());
        assertEquals(12, music.get(0).getSize());
        music.get(0).del();
        // Once the Type 5 row is deleted, only the "Tom" row is left, so the unfiltered query also
        // returns 1.
        assertEquals(1, new QueryBuilder<>(ReceiveLog.class).query().size());
    }

    @Test
    public void aWrappedGroupJoinsAnotherCondition() {
        CoreApplication.appContext = RuntimeEnvironment.getApplication();
        ReceiveLog.createLog(5, false, "a.mp3", "/x/a.mp3").save();
        ReceiveLog.createLog(2, false, "Tom", "111").save();
        ReceiveLog.createLog(2, false, "Ann", "222").save();
        TA_Condition tom = new TA_Condition(TA_Condition.ConditionType.Equal, "Type", 2, false);
        tom.addCondition(new TA_Condition(TA_Condition.ConditionType.Equal, "Name", "Tom", true));
        TA_Condition where = new TA_Condition(TA_Condition.ConditionType.Equal, "Type", 5, false);
        where.addCondition(new TA_Condition(tom));
        // The two rows expected are a.mp3 and Tom. Ann has Type 2 but fails the Name test inside
        // the wrapped group, so the group has to be judged as one unit beside Type = 5.
        assertEquals(2, new QueryBuilder<>(ReceiveLog.class).where(where).query().size());
    }
}
