/*
 * Holds one unit's five equipment parts and looks parts up in a shared catalog. In that catalog,
 * glasses holds Glass entries, each with PartGroup groups by type, each holding Part entries by
 * id. copyPart resolves a (glassId, typeId, id) triple through findGlass and findPart and returns
 * a new Part with the catalog fields copied, so each slot holds its own object. draw layers the
 * slots around a body frame taken from Soldier.unitImages. setGlasses must run before any lookup.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * ItemSlots — quản lý trang bị cho một đơn vị
 */
public final class ItemSlots
{
    /**
     * Set by setGlasses and nulled by clears; findGlass calls size() on it, so a lookup while it
     * is null throws NullPointerException.
     */
    public static Vector glasses;
    /**
     * cinitclone gives icons and frames ten empty slots each, and clears sets both to null.
     */
    public static Image[] icons;
    public static Image[] frames;
    /**
     * Five slots, and a null slot is skipped when drawing. draw puts slots 0 and 4 under the body
     * frame and slots 1 to 3 over it.
     */
    public Part[] parts;

    public ItemSlots()
    {
        parts = new Part[5];
    }

    /**
     * Each row is {glassId, typeId, id}, with the first two values narrowed to byte, so the array
     * needs at least five rows of three. A row {2, 1, 15} becomes copyPart(2, 1, 15), and a triple
     * missing from the catalog leaves that slot null.
     */
    public ItemSlots(short[][] parts)
    {
        this.parts = new Part[5];
        this.parts[0] = copyPart((byte)parts[0][0], (byte)parts[0][1], parts[0][2]);
        this.parts[1] = copyPart((byte)parts[1][0], (byte)parts[1][1], parts[1][2]);
        this.parts[2] = copyPart((byte)parts[2][0], (byte)parts[2][1], parts[2][2]);
        this.parts[3] = copyPart((byte)parts[3][0], (byte)parts[3][1], parts[3][2]);
        this.parts[4] = copyPart((byte)parts[4][0], (byte)parts[4][1], parts[4][2]);
    }

    /*
     * setGlasses — gán toàn bộ vector kính vào cache static
     */
    public static void setGlasses(Vector glassesVector)
    {
        glasses = glassesVector;
        StringBuffer _sb = new StringBuffer("[c] GLASS SIZE= ");
        _sb.append(glasses.size());
    }

    /*
     * findGlass — tìm kính theo id
     */
    public static Glass findGlass(byte glassId)
    {
        // Linear scan: null entries are passed over, the first matching id wins, and null is
        // returned when nothing matches.
        for(int i = 0; i < glasses.size(); i++)
        {
            Glass glass = (Glass)glasses.elementAt(i);
            if(glass != null && glass.id == glassId)
                return glass;
        }
        return null;
    }

    /*
     * findPart — tìm part theo glassId, typeId và id
     */
    public static Part findPart(byte glassId, byte typeId, short id)
    {
        Glass glass = findGlass(glassId);
        if(glass == null)
            return null;
        for(int i = 0; i < glass.groups.size(); i++)
        {
            PartGroup group = (PartGroup)glass.groups.elementAt(i);
            if(group != null && group.type == typeId)
            {
                // The inner loop uses its own index, so after scanning a matching group without
                // finding the part, the outer loop resumes at the next group.
                for(int j = 0; j < group.parts.size(); j++)
                {
                    Part part = (Part)group.parts.elementAt(j);
                    if(part != null && part.id == id)
                    {
                        // Writes into the shared catalog entry, so copyPart can copy the glass id
                        // along with the other fields.
                        part.glassId = glassId;
                        return part;
                    }
                }

            }
        }

        return null;
    }

    /*
     * copyPart — sao chép một part từ bộ nhớ gốc
     */
    public static Part copyPart(byte glassId, byte typeId, short id)
    {
        // Allocated before the lookup but returned only when the triple is found.
        Part newPart = new Part();
        Part foundPart = findPart(glassId, typeId, id);
        if(foundPart != null)
        {
            newPart.glassId = foundPart.glassId;
            newPart.name = foundPart.name;
            newPart.id = foundPart.id;
            newPart.goldPrice = foundPart.goldPrice;
            newPart.gemPrice = foundPart.gemPrice;
            newPart.attack = foundPart.attack;
            newPart.defense = foundPart.defense;
            newPart.luck = foundPart.luck;
            newPart.health = foundPart.health;
            newPart.damage = foundPart.damage;
            newPart.stamina = foundPart.stamina;
            newPart.duration = foundPart.duration;
            newPart.level = foundPart.level;
            newPart.x = foundPart.x;
            newPart.y = foundPart.y;
            newPart.imageId = foundPart.imageId;
            newPart.description = foundPart.description;
            return newPart;
        } else
        {
            return null;
        }
    }

    /*
     * draw — vẽ toàn bộ trang bị theo khung hình
     */
    public final void draw(Graphics g, int flipMode, int frameIndex, int x, int y)
    {
        // Any exception ends drawing without a message. If parts[0] is null, reading its glassId
        // throws after slot 4 is drawn, so the body and slots 1 to 3 are not drawn.
        try
        {
            if(parts[0] != null)
                parts[0].draw(g, flipMode, frameIndex, x, y);
            if(parts[4] != null)
                parts[4].draw(g, flipMode, frameIndex, x, y);

            Image soldierImg = Soldier.unitImages[parts[0].glassId];
            int soldierFrameWidth = soldierImg.getWidth();
            // The body image is a vertical strip of ten equal frames. A 400 px tall image gives 40
            // px frames, and frameIndex 3 reads from y = 120.
            int soldierFrameHeight = soldierImg.getHeight() / 10;

            // flipMode goes to drawRegion as the transform, the same value each part receives.
            g.drawRegion(soldierImg, 0, frameIndex * soldierFrameHeight, soldierFrameWidth, soldierFrameHeight, flipMode, x, y, 33);
            if(parts[1] != null)
                parts[1].draw(g, flipMode, frameIndex, x, y);
            if(parts[2] != null)
                parts[2].draw(g, flipMode, frameIndex, x, y);
            if(parts[3] != null)
                parts[3].draw(g, flipMode, frameIndex, x, y);
        }
        catch(Exception ex) {}
    }

    /**
     * Drops the catalog, and unlike cinitclone leaves icons and frames null instead of
     * reallocating them.
     */
    public static void clears()
    {
        glasses = null;
        icons = null;
        frames = null;
    }

    /**
     * Registers with Static.regClass, then runs cinitclone to allocate the image arrays.
     */
    static
    {
        Static.regClass(41);
        cinitclone();
    }

    public static void cinitclone()
    {
        icons = new Image[10];
        frames = new Image[10];
    }
}
