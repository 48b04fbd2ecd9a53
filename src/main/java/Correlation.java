import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class Correlation extends JApplet{
  static String version = "[Ver 1.1]";
  static int appletMode = 1;//コマンドとして実行時： 0、Appletとして実行時： 1
  static int param0 = 1;//パラメータ：1 のとき決定係数も表示する
  Correlation pf = this;//自己のオブジェクト
  Thread th = null;//スレッド（未使用）
  final int NN = 20;//グリッド分割数
  final int NMAX = 500;//最大点数
  double x[] = new double[NMAX],y[] = new double[NMAX];
  int count = 0;
  int w2,h2;//パネル２の幅・高さ
  int xc,yc;//中心座標（原点）
  int x0,y0,x1,y1;//グリッド左上・右下座標
  int dx = 20,dy = 20;//グリッド左上からの余白
  JPanel p1 = new JPanel();
  JTextField tfN = new JTextField(5);//入力データ点数
  JTextField tfCC = new JTextField(10);//相関係数
  JTextField tfR2 = new JTextField(10);//決定係数
  JLabel labN = new JLabel("ﾃﾞｰﾀ数 n：");//ﾗﾍﾞﾙ
  JLabel labCC = new JLabel("相関係数 R:");
  JLabel labR2 = new JLabel("決定係数 R2:");
  JButton btnC = new JButton("ﾃﾞｰﾀｸﾘｱ");
  JPanel p2,p3 = new JPanel();//パネル２・パネル３
  JLabel labKL1h = new JLabel(" xからyへの回帰直線 (y = a1*x+b1)：");//ﾗﾍﾞﾙ
  JLabel labKL1 = new JLabel();
  JLabel labKL2h = new JLabel(" yからxへの回帰直線 (x = a2*y+b2)：");
  JLabel labKL2 = new JLabel();
  Border border1,border2;
  //コマンドからの起動
  public static void main(String[] args){
    appletMode = 0;//コマンドとして実行時
    if(args.length > 0) param0 = Integer.parseInt(args[0]);//引数がある場合はパラメタ０に取り込み
    JFrame f = new JFrame("Correaltion: 相関係数と回帰直線 "+version);//フレーム製作
    f.getContentPane().add(new Correlation("Win"));//コンスタラクタで生成したオブジェクトをフレームに追加
    f.setSize(500,500);//フレームサイズ指定
    f.setVisible(true);//フレーム可視化
    f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);//閉じたらプログラムを終了するように指定
  }//main
  public Correlation(){}//Constractor (Applet)
  /**
   * init is called here only for command-line use; the browser calls init itself for the applet.
   */
  public Correlation(String label){init();}//Constractor (Command)
  //初期化（アプレット起動時・コマンド起動時）
  public void init(){
    // In applet mode the param0 applet parameter is required; if it is missing, parseInt throws.
    if(appletMode == 1) param0 = Integer.parseInt(getParameter("param0"));//appletタグのparam0の数値を取り出す
    Container cp = getContentPane();//コンテントペーンを取り出す
    cp.setLayout(new BorderLayout());//コンテントペーンのレイアウトマネージャー指定（東西南はそれぞれ画面いっぱいに広がる、中央は残りの部分のエリア）
    border1 = BorderFactory.createLineBorder(Color.GREEN,1);//境界線オブジェクトを生成
    border2 = BorderFactory.createLineBorder(Color.ORANGE,2);//境界線オブジェクトを生成
    if(param0 == 0){
      //決定係数を表示しないとき
      p1.setLayout(new FlowLayout());//パネル１のレイアウトマネージャー指定
      p1.add(labN);
      p1.add(tfN);
      p1.add(labCC);
      p1.add(tfCC);
      p1.add(btnC);
    }else{
      //決定係数も表示するとき
      p1.setLayout(new GridLayout(2,4));//パネル１のレイアウトマネージャー指定
      p1.add(labN);
      p1.add(labCC);
      p1.add(labR2);
      p1.add(btnC);
      p1.add(tfN);
      p1.add(tfCC);
      p1.add(tfR2);
      p1.add(new JLabel());
    }
    cp.add(p1,BorderLayout.NORTH);//北側にパネル1
    p2 = new JPanel(){//画用紙のキャンバスのようなもの。再描画時にpaintが自動的に呼び出される
      public void paint(Graphics g){
        // w2 and h2 are set here before paint2 uses them, so paint2 must only run from this paint.
        super.paint(g);//JPanelのペイントもやる
        w2 = getWidth();//パネルのピクセル単位の横幅
        h2 = getHeight();//パネルのピクセル単位の縦高さ
        paint2(g);//図形など描く
      }//paint
    };//画用紙のキャンバスのようなもの。
    cp.add(p2);
    p3.setLayout(new GridLayout(2,2));//パネル3のレイアウト指定
    p3.add(labKL1h);
    p3.add(labKL1);
    p3.add(labKL2h);
    p3.add(labKL2);
    labKL1h.setOpaque(true);//ＣＳＳでいう不透明とスイッチ
    labKL1h.setForeground(Color.RED);//ＣＳＳでいう<font>の色指定
    labKL1.setOpaque(true);
    labKL1.setForeground(Color.RED);
    labKL2h.setOpaque(true);
    labKL2h.setForeground(Color.BLUE);
    labKL2.setOpaque(true);
    labKL2.setForeground(Color.BLUE);
    cp.add(p3,BorderLayout.SOUTH);//南側にパネル3
    btnC.addActionListener(//リスナの設定（addActionListener(new Action　Listener()｛})
      new ActionListener(){
        public void actionPerformed(ActionEvent e){
          JButton b=(JButton)e.getSource();//e.getSource()：ボタンオブジェクトの参照をJAVAオブジェクトとして受け取る
          if(b.equals(btnC)){//btnC：ﾃﾞｰﾀｸﾘｱボタン
            // Only the count is reset; the old coordinates stay in the arrays and are overwritten
            // by new clicks.
            count = 0;
            tfN.setText(""+count);//JTextField は文字列を管理するので""+countと入れる
            tfCC.setText("");
            tfR2.setText("");
            labKL1.setText("");
            labKL2.setText("");
            repaint();//再描画命令
          }//if
        }//actionPerformed
      }
    );//addActionListener
    p2.addMouseListener(//p2（画用紙）にリスナを設定
      new MouseAdapter(){
        public void mouseClicked(MouseEvent e){
          // Clicks past NMAX points are dropped so the fixed arrays never overflow.
          if(count >= NMAX) return;
          // Click pixels become data units: the grid spans NN units across each axis, so a
          // 460‑pixel-wide grid gives 23 pixels per unit; y is negated so up is positive.
          x[count] = (e.getX()-xc) * (double)NN / (x1-x0);
          y[count] = -(e.getY()-yc) * (double)NN / (y1-y0);
          count++;
          tfN.setText(""+count);//tf:ＴｅｘｔＦｉｅｌｄ（文字列を管理する）＊JTextFieldは文字列を管理するのでtfN.setText(""+xxxx);と入れないといけない
          repaint();//再描画命令
        }//mouseClicked
      }//MouseAdapter
    );//addMouseListener
    p1.setBorder(border1);//border変数をBorderに指定
    p2.setBorder(border2);
    p3.setBorder(border1);
    repaint();//再描画命令
  }//init
  //－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－
  //図形など描く
  public void paint2(Graphics g){
    // The grid edges and centre are recomputed on every paint from the current panel size; clicks
    // are converted with the values from the last paint.
    xc = w2/2;//画用紙の中心座標
    yc = h2/2;//画用紙の中心座標
    x0 = dx; y0 = dy;//グリッド左上からの余白ピクセル数
    x1 = w2-dx; y1 = h2-dy;//グリッド右下からの余白ピクセル数
    g.setColor(Color.BLACK);
    g.drawString("y",x0-dx/2,y0);//g.drawString(文字列) の座標指定はx軸もy軸も下・右に伸びる
    g.drawString("x",x1,y1+dy/2);//g.drawString(文字列)の座標指定はx軸もy軸も下・右に伸びる
    //点取りサジェスチョン
    if(count == 0){
      g.setColor(Color.RED);
      g.drawString("ﾃﾞｰﾀ位置をｸﾘｯｸせよ！",w2/3,dy-2);//g.drawString(文字列) の座標指定はx軸もy軸も下・右に伸びる
    }//count == 0
    //横線：10目盛りごとの線（i%10 == 0）は黒、それ以外は灰色で描く
    for(int i = 0;i <= NN;i += 1){
      g.setColor(Color.GRAY);
      if(i%10 == 0) g.setColor(Color.BLACK);
      int q = y0+ (y1-y0) * i / NN;//y座標のプログラム上のグリット座標値からピクセル値へ線形写像
      g.drawLine(x0,q,x1,q);
    }//i
    //縦線：10目盛りごとの線（i%10 == 0）は黒、それ以外は灰色で描く
    for(int i = 0;i <= NN;i += 1){
      g.setColor(Color.GRAY);
      if(i%10 == 0) g.setColor(Color.BLACK);
      int p = x0+ (x1-x0) * i / NN;//x座標のプログラム上のグリット座標値からピクセル値へ線形写像
      g.drawLine(p,y0,p,y1);
    }//i
    //データ点の描画
    int r = 2;//点として描く円の半径
    g.setColor(Color.RED);
    double sumx = 0,sumy = 0,sumxx = 0,sumyy = 0,sumxy = 0;//加法統計データのためのパラメタ
    for(int i = 0;i < count;i += 1){
      // Inverse of the mapping used in mouseClicked, so points follow the grid when the panel is
      // resized.
      int u = (int)(x[i] * (x1-x0) / NN) + xc;//画面ピクセル座標にもどす
      int v = -(int)(y[i] * (y1-y0) / NN) + yc;//画面ピクセル座標にもどす
      g.drawOval(u-r,v-r,2*r,2*r);//g.drawOval(指定座標をその矩形の真ん中にもつ矩形を内接する楕円を描くという意味)
      sumx += x[i];
      sumy += y[i];
      sumxx += x[i]*x[i];
      sumyy += y[i]*y[i];
      sumxy += x[i]*y[i];
      if(i == count-1){//最後に描かれた点は塗りつぶし、座標を表示する
        g.fillOval(u-r,v-r,2*r,2*r);
        DecimalFormat strFormat = new DecimalFormat("0.000");
        g.drawString("x = "+strFormat.format(x[i])+"　"+"y = "+strFormat.format(y[i]),w2/2+dx,dy-2);//g.drawString(文字列) の座標指定はx軸もy軸も下・右に伸びる
      }//last point
    }//i:count
    // With fewer than 3 points the statistics and regression lines are skipped, and the previous
    // values in the text fields and labels remain.
    if(count < 3) return;//点数が3未満なら相関計算をしない
    //データの平均値のプロットと計算
    double xave = sumx/count,yave = sumy/count;
    int u0 = (int)(xave * (x1-x0) / NN) + xc;//画面ピクセル座標にもどす
    int v0 = -(int)(yave * (y1-y0) / NN) + yc;//画面ピクセル座標にもどす
    g.setColor(Color.GREEN);
    g.drawLine(u0-r,v0,u0+r,v0);//横線
    g.drawLine(u0,v0-r,u0,v0+r);//縦線
    //相関係数と回帰直線の計算
    double Sx=0,Sy=0,Sxy=0;
    for(int i = 0;i < count;i += 1){
      double xx = x[i],yy = y[i];
      Sx += (xx-xave) * (xx-xave);
      Sy += (yy-yave) * (yy-yave);
      Sxy += (xx-xave) * (yy-yave);
    }//for i
    // R is Sxy/√(Sx·Sy); when every x or every y is the same, Sx or Sy is 0 and R comes out NaN or
    // infinite, and it is shown as such.
    double R = Sxy / Math.sqrt(Sx) / Math.sqrt(Sy);
    double R2 = R*R;
    DecimalFormat strFormat = new DecimalFormat("0.000000");
    tfCC.setText(strFormat.format(R));
    if(param0 == 1) tfR2.setText(strFormat.format(R2));
    //  xからyの回帰計算
    double a1 = (count*sumxy-sumx*sumy) / (count*sumxx-sumx*sumx);//回帰直線の傾き
    double b1 = (sumxx*sumy-sumxy*sumx) / (count*sumxx-sumx*sumx);//回帰直線の切片
    drawKaiki(g,a1,b1,Color.RED);
    // The sign of the intercept is written out so the label reads "x - 1.5" rather than "x +
    // -1.5".
    if(b1 >= 0) labKL1.setText("y = "+strFormat.format(a1)+" x + "+strFormat.format(b1));
    else       labKL1.setText("y = "+strFormat.format(a1)+" x - "+strFormat.format(-b1));
    //  yからxの回帰計算
    double a2 = (count*sumxy-sumx*sumy) / (count*sumyy-sumy*sumy);//回帰直線の傾き
    double b2 = (sumyy*sumx-sumxy*sumy) / (count*sumyy-sumy*sumy);//回帰直線の切片
    // The y-on-x line x = a2*y + b2 is rewritten as y = (1/a2)x − b2/a2 so drawKaiki can plot it;
    // a2 = 0 makes both terms infinite.
    drawKaiki(g,1/a2,-b2/a2,Color.BLUE);
    if(b2 >= 0) labKL2.setText("x = "+strFormat.format(a2)+" y + "+strFormat.format(b2));
    else       labKL2.setText("x = "+strFormat.format(a2)+" y - "+strFormat.format(-b2));
  }//paint2
  //回帰直線描画
  public void drawKaiki(Graphics g,double a1,double b1,Color c){
    // Screen offset of the line: the value of y at the left grid edge (x = −NN·w2/2/(x1−x0)),
    // scaled to pixels, minus yc; the int cast truncates it to whole pixels.
    double lb = (int)((a1*(-NN*w2/2./(x1-x0))+b1) * (y1-y0) / NN)-yc;//画面の平行移動
    // Slope converted from data units to pixels; data units per pixel differ on the two axes when
    // the panel is not square.
    double la = a1 * (y1-y0) / (x1-x0);//画面上の傾き
    //start点・終点を求める
    double sx=x0,sy=-(la*sx+lb);//画面の平行移動はy0を外している
    double ex=x1,ey=-(la*ex+lb);//画面の平行移動はy0を外している
    // Clip the end points to the grid so the line stays inside it; with a rising line the left end
    // can fall below y1 and the right end rise above y0, and the opposite for a falling one.
    if(la > 0){
      // Clipping divides by la, so a line with la exactly 0 takes the else branch and only gets
      // divided if it lies outside the grid.
      if(sy > y1){sy = y1; sx = (-sy-lb) / la;}
      if(ey < y0){ey = y0; ex = (-ey-lb) / la;}
    }else{
      if(sy < y0){sy = y0; sx = (-sy-lb) / la;}
      if(ey > y1){ey = y1; ex = (-ey-lb) / la;}
    }//la>0
    g.setColor(c);
    g.drawLine((int)sx,(int)sy,(int)ex,(int)ey);//線として描く
  }//drawKaiki
}
