/**
 * StartupScreen  –  loads what the game needs after the sound prompt: the saved games and the
 * game's tables. The music starts here if the prompt turned sound on. Its first frame moves on to
 * IntroScreen.
 */
public final class StartupScreen extends BaseScreen
{
    protected final boolean canUpdate() { return true; }

    protected final boolean reset()
    {
        CMainApp app = CMainApp.instance;
        app.slots = RecordStorage.loadSlots();
        app.data = new GameData();
        CMainApp.setMusic(app.soundOn);
        return true;
    }

    protected final boolean drawScene()
    {
        Gfx.fillRect(0, 0, Gfx.getWidth(), Gfx.getHeight(), 0);
        return true;
    }

    protected final boolean tick()
    {
        this.transition = 1;
        advanceState();
        return true;
    }

    protected final boolean handleKey(int action, int keyCode) { return true; }

    protected final boolean canPause() { return true; }

    protected final boolean advanceState()
    {
        switch (transition)
        {
            case 1:
            {
                CMainApp.screen.dispose();
                CMainApp.screen = new IntroScreen();
                CMainApp.screen.start();
                return false;
            }
        }
        return true;
    }
}
