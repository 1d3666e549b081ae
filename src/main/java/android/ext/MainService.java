package android.ext;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.List;

/** The hub of the running app: owns the floating windows; created by {@link AppService}. */
public class MainService extends ContextHolder implements View.OnClickListener {
    public static MainService instance;
    public static Context context;

    public final WindowManager windowManager;
    public View mainView;
    public View mainWindow;
    public View currentWindow;
    public final UiController uiController = new UiController(this);
    public final ValueStates valueStates = new ValueStates();

    MainService(Context context) {
        super(context);
        MainService.context = context;
        instance = this;
        windowManager = (WindowManager) getService(Context.WINDOW_SERVICE);
        mainView = LayoutInflater.from(context).inflate(R.layout.main, null);
        windowManager.addView(mainView, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT));
        mainWindow = currentWindow = mainView;
        setupMainWindow();
        addSettings();
        bindScriptButtons();
        addTimeJumpButton();
        addSearchTools();
        setupLists();
    }

    public static void trimMemory(int level) {
        DebugLog.verbose("trimMemory " + level + " " + instance);
    }

    /** Drops overlay windows that have left the screen. */
    public void refreshWindows() {
        Tools.beforeWindowUpdate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_icon:
                showProcesses();
                break;
            case R.id.app_name:
                showServiceToggle();
                break;
            case R.id.search_value: case R.id.search_more: case R.id.search_unknown: case R.id.search_pointer: case R.id.goto_address: case R.id.back_btn: case R.id.forward_btn: case R.id.history:
                onSearchTool(v);
                break;
        }
    }

    void destroy() {
        controller.stop();
        removeTimeJumpWindows();
        if (mainView != null) {
            windowManager.removeView(mainView);
            mainView = null;
        }
        instance = null;
    }

    /** The process the tools work on; null until one is picked. */
    public ProcessItem selectedProcess;
    public final ProcessList processList = new ProcessList();
    public final DaemonManager daemonManager = new DaemonManager();
    /** The file that records the session (PathInputDialog), null when none. */
    public LogFileWriter logWriter;

    public void setWriter(LogFileWriter writer) {
        this.logWriter = writer;
    }

    /** Forgets the writer once it has closed. */
    public void unregisterWriter(LogFileWriter writer) {
        if (this.logWriter == writer) {
            this.logWriter = null;
        }
    }

    /** The daemon link and the search it runs: the results shown (activeId 0: none), their count and types. */
    public final Controller controller = new Controller(daemonManager);
    public final SearchEngine searchEngine = controller;
    public long activeId;
    public long resultCount;
    public boolean searchDone;
    public boolean searchCanceled;
    /** The memory ranges the last search dialog was left with (Searcher.getRanges()). */
    public static Object searchRanges;
    private static int resultTypes;

    public boolean isReady() {
        return controller.isReady();
    }

    /** The value types of the current results. */
    public static int getResultTypes() {
        return resultTypes;
    }

    public static void onSearchStarted(int types, byte channel) {
        resultTypes = types;
    }

    /** Drops the current results. */
    public void resetSearch(byte channel) {
        activeId = 0L;
        resultCount = 0L;
    }

    /** A search starts: its results get a new id. */
    public void beginSearch(byte channel) {
        activeId++;
    }

    // settings: the options list on the main window's settings page
    public ConfigListAdapter configList;

    private void addSettings() {
        android.widget.ListView list = new android.fix.ListView(context);
        list.setId(R.id.config_list);
        ((android.view.ViewGroup) mainView.findViewById(R.id.config_page)).addView(list);
        configList = new ConfigListAdapter(list,
                new LocaleOption(R.id.config_language, 0, null, R.string.config_language, null, false),
                new ChoiceOption(R.id.config_keyboard, 0, new int[] {R.string.kbd_system, R.string.kbd_app}, R.string.config_keyboard, null, false),
                new FlagsOption(R.id.config_ranges, 0x4003F, null, R.string.config_ranges, null, false),
                new CacheSizeOption(R.id.config_ram, Integer.MAX_VALUE, null, R.string.config_ram, null, false),
                new SampleCountOption(R.id.config_search_helper, 2, null, R.string.config_search_helper, null, false),
                new PresetOption(R.id.config_icons_size, 0, null, R.string.config_icons_size, null, false),
                new ChoiceOption(R.id.config_time_jump_panel, 0, new int[] {R.string.time_jump_panel_off, R.string.time_jump_panel_on}, R.string.time_jump_panel, null, false),
                new NumberEntryDialog(R.id.config_history_limit, HistoryStore.MAX, 0, 1, 1000, R.string.config_history_limit, null, false),
                new UnrandomizerOption());
        new ConfigFetcher(configList, "ConfigFetcher").start();
    }

    // scripts and files: the script running, the main window's script and record buttons
    public volatile Script currentScript;
    /** The record button: its dialog opens while the button is enabled. */
    public View recordButton;
    LuaRunAction luaRunAction;
    PathOwner pathOwner;

    public void runScript(String path, int flags, String args) {
        new Script(path, flags, args).launch();
    }

    /** Each button is tagged with the tool whose dialog it opens, as tool buttons are. */
    private void bindScriptButtons() {
        luaRunAction = new LuaRunAction();
        pathOwner = new PathOwner();
        View exec = mainView.findViewById(R.id.exec);
        exec.setTag(luaRunAction);
        exec.setOnClickListener(new PathDialogListener(luaRunAction));
        recordButton = mainView.findViewById(R.id.write);
        recordButton.setTag(pathOwner);
        recordButton.setOnClickListener(pathOwner);
        View luaRun = mainView.findViewById(R.id.lua_run);
        luaRun.setTag(luaRunAction);
        luaRun.setOnClickListener(luaRunAction);
    }

    // the daemon link, the main window's pages and the choice of a process
    /** The process the daemon works on, as it tells it; null until one is picked. */
    public ServerConfig serverConfig;
    public TabHost tabHost;

    public long readValue(long address, int type) {
        return controller.readValue(address, type);
    }

    /** The page shown: 0 settings, 1 search results, 2 saved list, 3 memory editor. */
    public int getCurrentPage() {
        return tabHost.getCurrentTab();
    }

    /** Puts each page of the main window behind its tab and starts the daemon. */
    private void setupMainWindow() {
        tabHost = (TabHost) mainView;
        tabHost.setup();
        int[] tabs = {R.id.config_tab, R.id.config_page, R.string.settings, R.id.search_tab, R.id.search_page, R.string.tab_search,
                R.id.saved_tab, R.id.saved_page, R.string.tab_saved, R.id.memory_tab, R.id.memory_editor_page, R.string.tab_memory};
        for (int i = 0; i < tabs.length; i += 3) {
            TextView tab = new TextView(context);
            tab.setId(tabs[i]);
            tab.setText(tabs[i + 2]);
            tab.setTextColor(0xFFFFFFFF);
            tab.setPadding(12, 8, 12, 8);
            tabHost.addTab(tabHost.newTabSpec(Integer.toString(i)).setIndicator(tab).setContent(tabs[i + 1]));
        }
        mainView.findViewById(R.id.app_icon).setOnClickListener(this);
        mainView.findViewById(R.id.app_name).setOnClickListener(this);
        new ProcessResolver((ActivityManager) getService(Context.ACTIVITY_SERVICE), context.getPackageManager());
        controller.start();
    }

    /** Asks the daemon for the running processes and lists them, ranked and labelled, to pick the one to work on. */
    void showProcesses() {
        if (!controller.listProcesses()) {
            return;
        }
        List<ProcessItem> items = processList.processes;
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = items.get(i).buildLabel();
        }
        DialogHelper.prepareBuilder(DialogHelper.newBuilder().setTitle(R.string.select_process).setItems(labels, new ProcessSelectListener(items)));
    }

    /** The daemon works on the process from now on; the search starts anew. */
    public void selectProcess(ProcessItem item) {
        serverConfig = controller.attach(item.pid);
        selectedProcess = item;
        resetSearch((byte) 0);
        timeJumpCheck.onProcessSelected();
    }

    /** The daemon has finished a search: its results are counted; with none, the next search is a new one. */
    void onSearchDone(byte channel, long count) {
        resultCount = count;
        if (count == 0L) {
            activeId = 0L;
        }
        MainHandler.post(new UpdateResultsTask());
        searchDone = true;
    }

    // Time jump and the toggle: the floating icon, the time-jump panel beside it, the check before a jump
    public HotPoint hotPoint;
    public TimeJumpPanel timeJumpPanel;
    public final TimeJumpCheck timeJumpCheck = new TimeJumpCheck();

    /** The search page's toolbar gets the time-jump button. */
    private void addTimeJumpButton() {
        ((android.view.ViewGroup) mainView.findViewById(R.id.search_toolbar)).addView(new TimeJumpButton().createView());
    }

    /** Shows the floating icon, and the time-jump panel beside it while its setting is on. */
    static void showTimeJumpPanel(boolean show) {
        MainService service = instance;
        if (service == null) {
            return;
        }
        if (service.hotPoint == null) {
            service.hotPoint = new HotPoint();
        }
        if (show && service.timeJumpPanel == null) {
            service.timeJumpPanel = (TimeJumpPanel) android.fix.ViewInflater.inflate(R.layout.time_jump_panel, null);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, AdsState.getWindowType(), AdsState.getWindowFlags(), PixelFormat.TRANSLUCENT);
            params.gravity = android.view.Gravity.TOP | android.view.Gravity.LEFT;
            params.x = service.hotPoint.getSizePx();
            Tools.addView(service.timeJumpPanel, params);
        } else if (!show && service.timeJumpPanel != null) {
            Tools.removeView(service.timeJumpPanel);
            service.timeJumpPanel = null;
        }
    }

    private void removeTimeJumpWindows() {
        showTimeJumpPanel(false);
        if (hotPoint != null) {
            Tools.removeView(hotPoint.view);
            hotPoint = null;
        }
    }

    /** Whether the toggle's run of the daemon is on. */
    boolean running;

    /** The daemon's state, with the toggle that runs it for a while. */
    void showServiceToggle() {
        DialogHelper.prepareBuilder(DialogHelper.newBuilder().setMessage(controller.isReady() ? R.string.daemon_runs : R.string.daemon_died)
                .setPositiveButton(R.string.enable, new ServiceToggleListener()).setNegativeButton(R.string.cancel, null));
    }

    /** Before the daemon starts or stops: the picked process and the results belong to its run and are dropped. */
    public void prepare() {
        selectedProcess = null;
        serverConfig = null;
        resetSearch((byte) 0);
    }

    public void setRunning(boolean running) {
        this.running = running;
        showRunState();
    }

    /** The main window's name tells the daemon's state by its colour: up, starting, or stopped. */
    void showRunState() {
        ((TextView) mainView.findViewById(R.id.app_name)).setTextColor(Tools.getColor(controller.isReady() ? R.color.daemon_user
                : running ? R.color.daemon_wait : R.color.daemon_bad));
    }

    /** A scheduled alarm wakes the service: a daemon that has stopped is started again. */
    public void onAlarm() {
        if (!controller.isReady()) {
            controller.start();
        }
    }

    // searches: the search page's tools and the found count, the search state, going to an address and back
    public static int lastType;
    public static int lastFlags;
    /** Set by an unknown-value search; bypass is cleared before a new search; allocated once the amount for equal refines is confirmed (SeekBarConfirmListener). */
    public boolean unknownSearch;
    public boolean bypass;
    public boolean allocated;
    /** The regions of the process, listed to go to one (the goto dialog's named regions). */
    public RegionList regionPicker;
    public final NavigationHistory history = new NavigationHistory();

    private void addSearchTools() {
        regionPicker = new RegionList(context);
        android.view.ViewGroup bar = mainView.findViewById(R.id.search_toolbar);
        BitFlagButton[] tools = {new ValueDialog(), new ConfigDialog(), new SearchDialog(), new PointerSearchDialog()};
        int[] ids = {R.id.search_value, R.id.search_more, R.id.search_unknown, R.id.search_pointer};
        for (int i = 0; i < tools.length; i++) {
            View button = tools[i].createView();
            button.setId(ids[i]);
            button.setContentDescription(tools[i].toString());
            button.setOnClickListener(this);
            bar.addView(button);
        }
        for (int id : new int[] {R.id.goto_address, R.id.back_btn, R.id.forward_btn, R.id.history}) {
            mainView.findViewById(id).setOnClickListener(this);
        }
    }

    private void onSearchTool(View v) {
        switch (v.getId()) {
            case R.id.goto_address:
                new TextInputDialog().onClick(null);
                break;
            case R.id.back_btn:
                history.goBack();
                break;
            case R.id.forward_btn:
                history.goForward();
                break;
            case R.id.history:
                history.showHistoryDialog();
                break;
            default:
                ((View.OnClickListener) v.getTag()).onClick(v);
        }
    }

    /** The user's default value types: every type, no option narrows them here. */
    public static int getDefaultTypes() {
        return 127;
    }

    public void clearResults(byte channel) {
        resetSearch(channel);
        updateResults(false);
    }

    public void clearResults() {
        clearResults((byte) 0);
    }

    /** A search is sent: the count waits for its end. */
    public void prepareSearch(byte channel) {
        beginSearch(channel);
        searchDone = false;
    }

    /** Shows the count of the results on the search page (the daemon tells it at the end of each search). */
    public void updateResults(boolean reload) {
        ((TextView) mainView.findViewById(R.id.found_count)).setText(Tools.format(ResourceStrings.getString(R.string.found_count), resultCount));
        showResults();
    }

    /** Shows the page (1 search results) brought up to date. */
    public void refresh(int page) {
        tabHost.setCurrentTab(page);
        updateResults(true);
    }

    /** Goes to the address (or, when null, the one the hex text names) on the memory page, and keeps it in the history under the title. */
    public void gotoAddress(Long address, String text, CharSequence title) {
        long at = address != null ? address : NumberParser.parseLong(text, 16);
        history.add(at, title);
        navigateTo(at, 0);
    }

    /** The memory page shows the address. */
    public void navigateTo(long address, int kind) {
        ((TextView) mainView.findViewById(R.id.memory_editor_page).findViewById(R.id.address)).setText(NumericValue.formatHex(address, 0));
        showMemory(address);
        tabHost.setCurrentTab(3);
    }

    // lists and editing: the search results, the saved list and the memory view, their selection and toolbars
    public final AddressArrayAdapter resultList = new AddressArrayAdapter();
    public final SavedListAdapter savedList = new SavedListAdapter();
    public final HexViewAdapter hexAdapter = new HexViewAdapter();
    /** What each address held before the app first wrote there (ScanSelectionButton puts it back). */
    public final SavedValues savedValues = new SavedValues();
    /** The rows of the result list. */
    public int foundCount;
    /** The memory page's line that names its filter. */
    public TextView filterLabel;

    /** Each page's list under its toolbar, with the toolbar's buttons; a row clicked opens the page's editor. */
    private void setupLists() {
        addList(R.id.search_page, R.id.search_toolbar, R.id.addr_list, resultList, new EditorListener(true), new FlagStore(),
                new SyncSelectionButton(this), new SelectionAddButton(this), new ReplaceSelectionButton(this),
                new CompareSelectionButton(this), new ScanSelectionButton(this), new OptionsMenuButton(this, false));
        addList(R.id.saved_page, R.id.saved_toolbar, R.id.saved_list, savedList, new EditorListener(true),
                new SelectionAddButton(this), new ReplaceSelectionButton(this), new CompareSelectionButton(this),
                new ScanSelectionButton(this), new OptionsMenuButton(this, true));
        android.fix.ToolbarButton move = new android.fix.ToolbarButton(context);
        move.setIcon(R.drawable.ic_cursor_mover_white_24dp);
        move.setContentDescription(ResourceStrings.getString(R.string.offset));
        move.setTag(new IgnoredTag());
        move.setOnClickListener(new EntryDialog(null));
        ((android.view.ViewGroup) mainView.findViewById(R.id.saved_toolbar)).addView(move);
        filterLabel = new TextView(context);
        ((android.view.ViewGroup) mainView.findViewById(R.id.memory_editor_page)).addView(filterLabel);
        addList(R.id.memory_editor_page, R.id.memory_toolbar, R.id.del, hexAdapter, new EditorListener(false),
                new PatternEditButton(hexAdapter), new SyncSelectionButton(this), new SelectionAddButton(this),
                new ReplaceSelectionButton(this), new CompareSelectionButton(this), new ScanSelectionButton(this));
    }

    private void addList(int page, int toolbar, int id, android.widget.ListAdapter adapter, EditorListener editor, BitFlagButton... buttons) {
        android.view.ViewGroup bar = mainView.findViewById(toolbar);
        bar.addView(editor.buildView(true));
        for (BitFlagButton button : buttons) {
            bar.addView(button.buildView(true));
        }
        android.widget.ListView list = new android.fix.ListView(context);
        list.setId(id);
        list.setAdapter(adapter);
        list.setOnItemClickListener(editor.dialog);
        ((android.view.ViewGroup) mainView.findViewById(page)).addView(list);
    }

    /** The selection of the page shown: the results' list, the saved list's map, the memory view's row checks; null on the settings. */
    public Object getSelection() {
        switch (getCurrentPage()) {
            case 1: return resultList.list;
            case 2: return savedList.items;
            case 3: return hexAdapter.selected;
            default: return null;
        }
    }

    /** Lists the daemon's results anew (as the filter passes them). */
    public void showResults() {
        resultList.load();
        foundCount = resultList.getCount();
    }

    /** Shows the memory from the address on. */
    public void showMemory(long address) {
        hexAdapter.load(address);
    }

    /** Reads the values the lists show again. */
    public void refreshUi() {
        showResults();
        savedList.refresh();
        hexAdapter.refresh();
    }

    /** An entry has changed: the lists show it, the message says how. */
    public void notifyChange(Long address, String text, String message) {
        refreshUi();
        Tools.showToast(message);
    }

    /** The saved list's display mode; 0, the plain list, is the only one here. */
    public void setMode(int mode) {
    }

    /** Puts the old values of the selected results or saved entries (those kept in savedValues) into out. */
    public void collectValues(Object selection, SavedValues out) {
        List<NumericValue> entries = new java.util.ArrayList<NumericValue>();
        if (selection instanceof android.sparse.LongIntBoolList) {
            android.sparse.LongIntBoolList list = (android.sparse.LongIntBoolList) selection;
            for (int i = 0; i < list.size(); i++) {
                if (list.getFlag(i)) entries.add(list.getEntry(i, null));
            }
        } else if (selection instanceof android.sparse.LongObjectMap) {
            android.sparse.LongObjectMap map = (android.sparse.LongObjectMap) selection;
            for (int i = 0; i < map.size(); i++) {
                if (map.flagAt(i)) entries.add((NumericValue) map.valueAt(i));
            }
        }
        SavedValue old = new SavedValue();
        for (NumericValue v : entries) {
            savedValues.get(v.address, v.format, old);
            if (old.found) out.put(v.address, v.format, old.value);
        }
    }

    /** Keeps what the address holds before the app first writes there (ValueStates). */
    void rememberValue(NumericValue value) {
        SavedValue old = new SavedValue();
        savedValues.get(value.address, value.format, old);
        if (!old.found) savedValues.put(value.address, value.format, readValue(value.address, value.format));
    }
}
