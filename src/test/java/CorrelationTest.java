/*
 * Drives the Correlation window and applet through JUnit. Helpers set the static appletMode and
 * param0 before each construction, size the drawing panel p2 and paint it into an off-screen
 * image, and send it mouse clicks converted from grid coordinates. The tests then read the text
 * fields and labels to check point counts, r, R², regression-line text, clearing, and whether tfR2
 * was added to p1. Because appletMode and param0 are static and shared, every helper sets them
 * again before building an instance.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;

import org.junit.Test;

public class CorrelationTest {
  //コマンドとして起動したときと同じく生成し、440×440 で一度描く（グリッドは 1 単位 20 ピクセル、中心 (220,220)）
  private static Correlation newWindow(int param0){
    Correlation.appletMode = 0;
    Correlation.param0 = param0;
    Correlation c = new Correlation("Win");
    c.p2.setSize(440,440);
    paint(c);
    return c;
  }

  private static BufferedImage paint(Correlation c){
    BufferedImage img = new BufferedImage(440,440,BufferedImage.TYPE_INT_RGB);
    c.p2.paint(img.getGraphics());
    return img;
  }

  //グリッド上の点 (gx,gy) をクリックする
  private static void click(Correlation c,int gx,int gy){
    // Grid to pixel: x is 220+20·gx and y is 220−20·gy, because screen y grows downward. For
    // example, (1,1) becomes (240,200).
    c.p2.dispatchEvent(new MouseEvent(c.p2,MouseEvent.MOUSE_CLICKED,0,0,220+20*gx,220-20*gy,1,false));
  }

  private static Correlation withPoints(int param0,int... xy){
    Correlation c = newWindow(param0);
    // The values are read as x,y pairs, so an odd-length argument list fails at xy[i+1].
    for(int i = 0;i < xy.length;i += 2) click(c,xy[i],xy[i+1]);
    paint(c);
    return c;
  }

  private static Correlation startFromCommand(String... args){
    // The frames open before main are recorded so that only the frame main adds is picked. That
    // frame is then disposed and its first content component is returned.
    List<Frame> before = Arrays.asList(Frame.getFrames());
    // param0 is forced to 1 first, so the test results depend on main's argument (or on its
    // default when none is given) rather than on a value left over from an earlier test.
    Correlation.param0 = 1;
    Correlation.main(args);
    for(Frame f : Frame.getFrames()){
      if(before.contains(f)) continue;
      f.dispose();
      return (Correlation)((JFrame)f).getContentPane().getComponent(0);
    }
    throw new AssertionError("main opened no frame");
  }

  @Test
  public void startFromCommandLineShowsR2OnlyWithParam0One(){
    assertNull(startFromCommand("0").tfR2.getParent());
    Correlation shown = startFromCommand("1");
    assertSame(shown.p1,shown.tfR2.getParent());
    Correlation byDefault = startFromCommand();
    assertSame(byDefault.p1,byDefault.tfR2.getParent());
  }

  @Test
  public void clicksBecomeGridPointsUpToNmax(){
    Correlation c = withPoints(1,1,1,-2,3);
    assertEquals("2",c.tfN.getText());
    assertEquals(1.0,c.x[0],1e-9);
    assertEquals(1.0,c.y[0],1e-9);
    assertEquals(-2.0,c.x[1],1e-9);
    assertEquals(3.0,c.y[1],1e-9);
    // Two points already exist, so this loop adds NMAX−1 more clicks, NMAX+1 in all. The count
    // staying at NMAX shows that the extra click is ignored.
    for(int i = 2;i <= c.NMAX;i += 1) click(c,4,4);
    assertEquals(""+c.NMAX,c.tfN.getText());
    assertEquals(c.NMAX,c.count);
  }

  @Test
  public void statisticsAndClippedRegressionLines(){
    // For (1,1), (2,3) and (3,2), both means are 2, Sxy=1 and Sxx=Syy=2. That gives r=0.5, r²=0.25
    // and a slope of 0.5 with intercept 1 for both lines.
    Correlation c = withPoints(1,1,1,2,3,3,2);
    assertEquals("0.500000",c.tfCC.getText());
    assertEquals("0.250000",c.tfR2.getText());
    assertEquals("y = 0.500000 x + 1.000000",c.labKL1.getText());
    assertEquals("x = 0.500000 y + 1.000000",c.labKL2.getText());
    //青い直線 y = 2x - 2 はグリッドの外へ伸びるので、グリッド内に切り取られていること
    BufferedImage img = paint(c);
    int blue = 0;
    for(int u = 0;u < 440;u += 1){
      for(int v = 0;v < 440;v += 1){
        // The alpha bits are masked off. Pixels 20..420 bound the grid from −10 to 10 units.
        if((img.getRGB(u,v) & 0xFFFFFF) != 0x0000FF) continue;
        blue += 1;
        assertTrue("blue pixel at "+u+","+v,u >= 20 && u <= 420 && v >= 20 && v <= 420);
      }
    }
    assertTrue(blue > 0);
  }

  @Test
  public void interceptSignIsWrittenOut(){
    // For (1,1), (2,3) and (3,5) the intercept is −1, which must be written as "- 1.000000". A
    // zero intercept keeps "+".
    assertEquals("y = 2.000000 x - 1.000000",withPoints(1,1,1,2,3,3,5).labKL1.getText());
    Correlation throughOrigin = withPoints(1,1,1,2,2,3,3);
    assertEquals("y = 1.000000 x + 0.000000",throughOrigin.labKL1.getText());
    assertEquals("x = 1.000000 y + 0.000000",throughOrigin.labKL2.getText());
  }

  @Test
  public void noRBelowThreePointsAndNoR2WithParam0Zero(){
    assertEquals("",withPoints(1,1,1,2,3).tfCC.getText());
    Correlation hidden = withPoints(0,1,1,2,3,3,2);
    assertEquals("0.500000",hidden.tfCC.getText());
    assertEquals("",hidden.tfR2.getText());
  }

  @Test
  public void clearButtonEmptiesTheResults(){
    Correlation c = withPoints(1,1,1,2,3,3,2);
    c.btnC.doClick();
    assertEquals(0,c.count);
    assertEquals("0",c.tfN.getText());
    assertEquals("",c.tfCC.getText());
    assertEquals("",c.tfR2.getText());
    assertEquals("",c.labKL1.getText());
    assertEquals("",c.labKL2.getText());
  }

  //アプレットのホストの役：param0 を渡す
  private static Correlation appletWith(String param0){
    Correlation.appletMode = 1;
    // param0 is forced to 1 here, so the value 0 seen by the test can only come from the stub.
    Correlation.param0 = 1;
    Correlation c = new Correlation();
    c.setStub(new AppletStub(){
      public boolean isActive(){return true;}
      public URL getDocumentBase(){return null;}
      public URL getCodeBase(){return null;}
      public String getParameter(String name){return "param0".equals(name) ? param0 : null;}
      public AppletContext getAppletContext(){return null;}
      public void appletResize(int width,int height){}
    });
    c.init();
    return c;
  }

  @Test
  public void appletReadsParam0FromItsHost(){
    assertNull(appletWith("0").tfR2.getParent());
  }

  /**
   * The host returns null for param0, and the test expects init to fail with
   * NumberFormatException.
   */
  @Test(expected = NumberFormatException.class)
  public void appletWithoutParam0Throws(){
    appletWith(null);
  }
}
