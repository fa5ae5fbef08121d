package sd;

/**
 * A tab of the main screen.
 */
public class MeFragment extends BaseFragment {
}
